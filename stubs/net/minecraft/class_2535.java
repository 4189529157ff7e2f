// Stand-in for the game's client connection; nothing is read from it.
package net.minecraft;

public class class_2535 {
}
