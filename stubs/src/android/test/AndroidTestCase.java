// Stand-in for Android's android.test.AndroidTestCase, for AndroidTest (kept in src/main, not
// run): AndroidTest calls none of its members.
package android.test;

public class AndroidTestCase {
}
