/*
 * Empty final implementation of Product, with no state or behaviour.
 */
package app.product.impl;

import app.product.Product;

public final class DefaultProduct implements Product {
}
