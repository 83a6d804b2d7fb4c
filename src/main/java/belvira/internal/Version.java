/*
 * Holds the major and minor version numbers as public constants.
 */
package belvira.internal;

public class Version {
    public static final int MAJOR = 20;
    public static final int MINOR = 0;
}
