/*
 * Command that, when performed, asks its executor to validate the booking; the transient executor
 * is left out of any default Java serialization.
 */
package com.alrenix.taxi.search.action;

import com.alrenix.taxi.search.action.contract.IAction;
import com.alrenix.taxi.search.action.contract.IActionExecutor;

public class BookAction implements IAction {
  private final transient IActionExecutor executor;
  public BookAction(IActionExecutor executor){
    this.executor = executor;
  }
  @Override
  public void perform() {
    executor.validateBooking();
  }
}
