/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.zenvivel.fly.widget;

class WidgetPlaceholder {
}
