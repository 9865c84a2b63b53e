/*
 * Command whose perform calls setDefaultFromAddress on its executor; the transient executor field
 * is left out of any default Java serialization.
 */
package com.alrenix.taxi.search.action;

import com.alrenix.taxi.search.action.contract.IAction;
import com.alrenix.taxi.search.action.contract.IActionExecutor;

public class SetDefaultFromAction implements IAction {
  private final transient IActionExecutor executor;
  public SetDefaultFromAction(IActionExecutor executor){
    this.executor = executor;
  }
  @Override
  public void perform() {
    executor.setDefaultFromAddress();
  }
}
