/*
 * Declares an empty class that has no fields or methods.
 */
package com.velrolor.goldenfinger.seller.adapter;

public class OnClickListener {
}
