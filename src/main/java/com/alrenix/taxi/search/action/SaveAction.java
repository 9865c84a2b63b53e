/*
 * Command that, when performed, asks its executor to save the address; the transient executor is
 * left out of any default Java serialization.
 */
package com.alrenix.taxi.search.action;

import com.alrenix.taxi.search.action.contract.IAction;
import com.alrenix.taxi.search.action.contract.IActionExecutor;

public class SaveAction implements IAction {
  private final transient IActionExecutor executor;
  public SaveAction(IActionExecutor executor){
    this.executor = executor;
  }
  @Override
  public void perform() {
    executor.saveAddress();
  }
}
