/*
 * Member-less interface that AbstractFactory.create returns.
 */
package app.product;

public interface Product {
}
