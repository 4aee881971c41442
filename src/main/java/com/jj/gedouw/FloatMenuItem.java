package com.jj.gedouw;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A class for representing each item of menu displayed in {@link FloatMenu}.
 */
public final class FloatMenuItem {
	/**
	 * Title of the menu item.
	 */
	public String title;
	/**
	 * Color of background, default is {@link Color#BLACK}.
	 */
	public int backgroundColor = Color.BLACK;
	/**
	 * Color of text, default is {@link Color#WHITE}.
	 */
	public int textColor = Color.WHITE;
	/**
	 * Icon or bitmap of the menu item.
	 */
	public Bitmap icon;
	/**
	 * Tag label for the menu item.
	 */
	public String tag = null;

	/**
	 * Creates a instance of {@link FloatMenuItem}.
	 * 
	 * @param title   Title of the menu item
	 * @param icon    Icon or bitmap of the menu item
	 * @param tag     Tag text or label of the menu item
	 */
	public FloatMenuItem(String title, Bitmap icon, String tag) {
		// The background is a translucent black; the text keeps its white default, readable on it.
		super();
		this.title = title;
		this.backgroundColor = 0x99000000;
		this.icon = icon;
		this.tag = tag;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o == null)
			return false;
		if(o == this)
			return true;
		if(o instanceof FloatMenuItem) {
			FloatMenuItem another = (FloatMenuItem)o;
			// Equality and hashCode depend on title alone. A null title throws in both, so title
			// must be non-null.
			return another.title.equals(this.title);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return this.title.hashCode();
	}

	@Override
	public String toString() {
		return XorDecryptor.decrypt("IQQABREwAQ5HQxMBGwgARFI=", "ghodeyuk*8") + title + "'"
				+ XorDecryptor.decrypt("S0gbDREVEChFVAgaUg==", "ghodeyuk*8") + backgroundColor
				+ XorDecryptor.decrypt("S0gNAyYWGQRYBQ==", "ghodeyuk*8") + textColor
				+ XorDecryptor.decrypt("S0gGBwoXSA==", "ghodeyuk*8") + icon
				+ XorDecryptor.decrypt("S0gLCxE3AAYXHw==", "ghodeyuk*8") + tag + "'}";
	}
}
