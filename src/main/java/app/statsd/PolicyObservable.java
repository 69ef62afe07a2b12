/*
 * Declares no members, so it only names a type.
 */
package app.statsd;

public interface PolicyObservable {
}
