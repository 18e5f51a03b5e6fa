// Stand-in for the work library's input data type (androidx.work:work-runtime), which is served
// only as an AAR, and Maven puts no AAR on the class path. Nothing calls a member of it, so it has
// none.
package androidx.work;

public final class Data {
}
