package unnamed;

/** Shows what the paks grant; told to show it again after a pak was activated or deactivated. */
public interface PakView {
    void refresh();
}
