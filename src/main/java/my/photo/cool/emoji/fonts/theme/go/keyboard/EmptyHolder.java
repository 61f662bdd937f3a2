/*
 * Declares an empty final class with no fields or methods.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

public final class EmptyHolder {}
