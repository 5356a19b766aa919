package com.allatro.commons.forms.handlers;

/**
* A marker interface that means a field has a title.
*/
public interface TitledField { }
