/*
 * Empty class in its own package, holding no fields or methods.
 */
package loki.hide;

public class main {
}
