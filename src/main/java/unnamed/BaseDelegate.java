/*
 * Abstract Task2 subclass that implements DelegateContract and adds no members.
 */
package unnamed;

abstract class BaseDelegate extends Task2 implements DelegateContract {
}
