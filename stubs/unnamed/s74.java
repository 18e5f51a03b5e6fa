// Stand-in for the message runtime's marker interface, which no registry serves under this name.
package unnamed;

public interface s74 {
}
