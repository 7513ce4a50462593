/*
 * Config type with no fields, used as ProjectBurgerConfigProvider's type parameter.
 */
package com.talnorio.tracking.burger;

public class EmptyConfig {

}
