// Stand-in for the work library's input data type, under a name that no registry serves. Nothing
// calls a member of it, so it has none.
package androidx.work;

public final class b {
}
