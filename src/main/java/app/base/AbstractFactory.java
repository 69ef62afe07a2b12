/*
 * Declares one abstract create method that a concrete factory implements to return a Product.
 */
package app.base;

import app.product.Product;

public abstract class AbstractFactory {
    public abstract Product create();
}
