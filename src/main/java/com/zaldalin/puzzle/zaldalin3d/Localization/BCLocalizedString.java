package com.zaldalin.puzzle.zaldalin3d.Localization;

/**
 * Implemented by the game's scripts: the text of a key in the player's language.
 */
public interface BCLocalizedString {
    String getString(String key);
}
