/*
 * Lists the actions a search screen can be opened for, with helpers to derive one from a search
 * field and to parse one from a string.
 */
package com.alrenix.taxi.search.action;

import com.alrenix.taxi.booking.dialog.enums.SearchField;

public enum ActionType {
  ACTION_UNSET, ACTION_SEARCH_FROM, ACTION_SEARCH_TO, ACTION_SEARCH_VIA,ACTION_ADD_TO_FAV,ACTION_SET_DEFAULT_FROM;

  /**
   * Evaluates to "com.alrenix.taxi.search.action.ActionType_action".
   */
  public final static String ACTION_TYPE_KEY = ActionType.class.getCanonicalName() + "_action";

  public static ActionType getActionTypBasedOnSearchField(SearchField searchField) {
    ActionType type;
    switch (searchField) {
      case FROM:
        type = ACTION_SEARCH_FROM;
        break;
      case TO:
        type = ACTION_SEARCH_TO;
        break;
      case VIA:
        type = ACTION_SEARCH_VIA;
        break;
      // Any other search field falls back to ACTION_SEARCH_FROM.
      default:
        type = ACTION_SEARCH_FROM;
    }
    return type;
  }

  public static ActionType fromString(String actionTypeString) {
    // Upper-cases first, so "action_search_to" parses to ACTION_SEARCH_TO; an unknown name throws
    // IllegalArgumentException.
    return ActionType.valueOf(actionTypeString.toUpperCase());
  }

  public String toString() {
    return super.toString().toUpperCase();
  }

}
