package com.alrenix.taxi.search.action.contract;

import java.io.Serializable;

/**
 * Serializable so an action can be stored in a Bundle or Intent extra and run later through
 * perform().
 */
public interface IAction extends Serializable {
	void perform();
}
