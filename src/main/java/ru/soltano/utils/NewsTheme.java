/*
 * Four news topics: getThemes returns all of them and getFirstTheme only AUTO, each as a new
 * array.
 */
package ru.soltano.utils;

public enum NewsTheme {
	AUTO,
	EVENTS,
	ITEMS,
	ROUTES;
	
	public static NewsTheme[] getThemes() {
		return new NewsTheme[] {AUTO, EVENTS, ITEMS, ROUTES};
	}

	public static NewsTheme[] getFirstTheme() {
		return new NewsTheme[]{AUTO};
	}
}
