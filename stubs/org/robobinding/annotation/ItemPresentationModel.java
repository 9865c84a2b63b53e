// Stand-in for the RoboBinding library (no registry serves the version the app uses): put on a
// presentation-model getter that returns a List bound with bind:source. Each row of the list is
// shown through its own item presentation model of the given class, made by the parent model's
// no-argument factoryMethod when one is named, or else by the class's no-argument constructor.
package org.robobinding.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ItemPresentationModel {

    Class<? extends org.robobinding.itempresentationmodel.ItemPresentationModel<?>> value();

    String factoryMethod() default "";
}
