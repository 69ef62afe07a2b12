/*
 * Supplies a new DefaultProduct from each create call, as the AbstractFactory implementation.
 */
package app.factory;

import app.base.AbstractFactory;
import app.product.Product;
import app.product.impl.DefaultProduct;

public class DefaultFactory extends AbstractFactory {
    @Override
    public final Product create() {
        return new DefaultProduct();
    }
}
