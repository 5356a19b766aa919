/*
 * Immutable option key and display label, attached as each option button's tag.
 */
package com.allatro.commons.forms.handlers;

final class OptionTag {
  final String key;
  final String label;

  OptionTag(String key, String label) {
    this.key = key;
    this.label = label;
  }
}
