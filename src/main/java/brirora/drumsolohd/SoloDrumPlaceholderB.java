/*
 * Declares an abstract class with no fields or methods, giving no behaviour to subclasses.
 */
package brirora.drumsolohd;

public abstract class SoloDrumPlaceholderB {
}
