// Stand-in for an androidx lifecycle interface (shrunk name); none of its members is called.
package androidx.lifecycle;

public interface u {
}
