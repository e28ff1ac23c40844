package unnamed;

/** The screen that shows the paks; told to show them again after a pak changed. */
public interface PakView {
    void refresh();
}
