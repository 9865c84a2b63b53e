/*
 * Selects the colour scheme applied to a RoboSandwich toast.
 */
package pl.fp.cmt.robosandwich;

public enum RoboSandwichStyle {
    POSITIVE, NEGATIVE, INFO
}
