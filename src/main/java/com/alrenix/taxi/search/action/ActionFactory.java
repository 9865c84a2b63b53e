/*
 * Maps an action type to an IAction bound to the given executor, so the caller can run that step
 * by calling perform.
 */
package com.alrenix.taxi.search.action;

import com.alrenix.taxi.search.action.contract.IAction;
import com.alrenix.taxi.search.action.contract.IActionExecutor;

public class ActionFactory {

  /**
   * Prepares action Associated with given ActionType.
   * Returns null for ACTION_ADD_TO_FAV.
   */
  public static IAction getAction(IActionExecutor executor, ActionType actionType) {
    IAction action = null;
    switch (actionType) {
      case ACTION_ADD_TO_FAV:
        break;
      case ACTION_SEARCH_FROM:
      case ACTION_SEARCH_TO:
      case ACTION_SEARCH_VIA:
        action = new SaveAction(executor);
        break;
      case ACTION_SET_DEFAULT_FROM:
        action =  new SetDefaultFromAction(executor);
        break;
      // ACTION_UNSET and any type not listed above fall through to booking; a null type makes the
      // switch throw NullPointerException.
      default:
        action = new BookAction(executor);
        break;
    }
    return action;
  }
}
