/*
 * Callback run by the language dialog when its context implements it.
 */
package com.fenrono.app.unit;

public interface ILanguageChanged {
	public abstract void onLanguageChanged();
}
