package com.alrenix.taxi.search.action.contract;

import java.io.Serializable;

/**
 * Serializable so an action can be stored in a Bundle or Intent extra and run later through
 * perform(). Its executor is a live screen and is not written with it, so a copy read back from
 * the serialized form has no executor.
 */
public interface IAction extends Serializable {
	void perform();
}
