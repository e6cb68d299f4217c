/*
 * Four tab display styles that other code chooses between; no behavior attached.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.utils;

public enum TabType {
    DEFAULT, ICON_TEXT, ICONS_ONLY, CUSTOM
}
