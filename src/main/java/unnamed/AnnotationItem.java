/*
 * Bundles an annotation, its place in a document version and its content items into one mutable,
 * sortable record, together with display state: label, position, visibility, score and a State.
 * Items sort by start page and start word, then by annotation update time. Two items are equal
 * when their annotations share a uuid. contains checks whether another place lies strictly inside
 * this one, first by page range and then by word range. createPlaceCopy takes a snapshot of the
 * current place, which getPlaceCopy then returns.
 */
package unnamed;

import com.softproduct.mylbw.model.Annotation;
import com.softproduct.mylbw.model.AnnotationContent;
import com.softproduct.mylbw.model.AnnotationContent.ContentType;
import com.softproduct.mylbw.model.AnnotationPlace;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AnnotationItem implements Comparable<AnnotationItem> {
  private Annotation annotation;
  private String label;
  private AnnotationPlace place;
  /**
   * Null until createPlaceCopy runs. A later setPlace swaps in a different object and leaves this
   * copy as it was.
   */
  private AnnotationPlace placeCopy;

  /**
   * Both lists start empty, but the five-argument constructor and setTags store the caller's list
   * objects, and getContents and getTags hand those same objects out.
   */
  private List<ContentItem> contents = new ArrayList<ContentItem>();
  private List<String> tags = new ArrayList<String>();
  private State state = State.NONE;
  /**
   * -1 marks an item that has no position yet, and hasNoPosition tests for exactly that value.
   */
  private float position = -1;
  private boolean visible = true;

  private boolean selected = false;
  private float score = -1f;

  public static PlaceComparator placeComparator = new PlaceComparator();

  public AnnotationItem() {}

  public AnnotationItem(
      Annotation annotation, AnnotationPlace place, List<ContentItem> contents,
      List<String> tags, boolean visible) {
    this.annotation = annotation;
    this.place = place;
    this.contents = contents;
    this.tags = tags;
    this.visible = visible;
  }

  public boolean hasNoPosition() {
    return position == -1;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  /**
   * Adds to the current value, which starts at -1 until setScore is called, so one call with 1.5
   * leaves 0.5.
   */
  public void addScore(float s){
    score += s;
  }

  public void setPlace(AnnotationPlace place){
    this.place = place;
  }

  public void setAnnotation(Annotation annotation){
    this.annotation = annotation;
  }

  public void setTags(List<String> tags){
    this.tags = tags;
  }

  public void setScore(float score){
    this.score = score;
  }

  public float getPosition(){
    return position;
  }

  public void setPosition(float position){
    this.position = position;
  }

  public List<String> getTags(){
    return tags;
  }

  public Annotation getAnnotation() {
    return annotation;
  }

  public AnnotationPlace getPlace() {
    return place;
  }

  public float getScore() {
    return score;
  }

  public State getState(){
    return state;
  }

  /**
   * True for both states other than NONE.
   */
  public boolean hasCarriages(){
    return state == State.WITH_CARRIAGES || state == State.WITHOUT_CARRIAGES;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setState(State state) {
    this.state = state;
  }

  public boolean isSelected() {
    return selected;
  }

  public AnnotationPlace getPlaceCopy() {
    return placeCopy;
  }

  public enum State {
    NONE, WITH_CARRIAGES, WITHOUT_CARRIAGES
  }

  public static class ContentItem implements Comparable<ContentItem> {
    private File file;
    private AnnotationContent content;

    public ContentItem() {
    }

    public ContentItem(AnnotationContent content) {
      this.content = content;
    }

    public ContentItem(AnnotationContent content, File file) {
      this.content = content;
      this.file = file;
    }

    public void setContent(AnnotationContent content) {
      this.content = content;
    }

    public void setFile(File file) {
      this.file = file;
    }

    public AnnotationContent getContent() {
      return content;
    }

    public File getFile() {
      return file;
    }

    /**
     * Returns null when there is no content, so getContentsOfType(null) picks out the items that
     * have none.
     */
    public ContentType getContentType(){
      if(content == null){
        return null;
      }
      return content.getType();
    }

    /**
     * Orders by the long that getTime() returns on each content's update time, earliest first.
     * Both items need a content with a non-null update time.
     */
    public int compareTo(ContentItem another) {
      AnnotationContent anotherContent = another.getContent();

      long anotherTime = anotherContent.getUpdateTime().getTime();
      long thisTime = this.content.getUpdateTime().getTime();
      if (thisTime < anotherTime) {
        return -1;
      }
      if (thisTime > anotherTime) {
        return 1;
      }
      return 0;
    }
  }


  /**
   * Places in different versions never contain each other. Pages decide first: pages 3–5 hold page
   * 4, so the result is true. Words are compared only when the page ranges match: words 10–50 hold
   * words 20–30, so true. Ranges identical on both levels give false, so a place never contains
   * its own exact copy.
   */
  public boolean contains(AnnotationItem item) {

    long id1 = place.getVersionId();
    long id2 = item.getPlace().getVersionId();

    if (id1 != id2) {
      return false;
    }

    if(place.getStartPage() > item.getPlace().getStartPage()){
      return false;
    }
    if(place.getEndPage() < item.getPlace().getEndPage()){
      return false;
    }
    if(place.getStartPage() < item.getPlace().getStartPage() || place.getEndPage() > item.getPlace().getEndPage()){
      return true; //wide smaller item
    }

    if(place.getStartWord() > item.getPlace().getStartWord()){
      return false;
    }
    if(place.getEndWord() < item.getPlace().getEndWord()){
      return false;
    }
    if(place.getStartWord() < item.getPlace().getStartWord() || place.getEndWord() > item.getPlace().getEndWord()){
      return true; //thin smaller item
    }

    return false;
  }

  public List<ContentItem> getContents() {
    return contents;
  }

  /**
   * Builds a new list, so changing the result leaves contents untouched.
   */
  public List<ContentItem> getContentsOfType(ContentType type) {
    List<ContentItem> list = new ArrayList<ContentItem>();

    for (ContentItem item : contents) {
      if (item.getContentType() == type) {
        list.add(item);
      }
    }

    return list;
  }

  /**
   * When start page and start word tie, the annotations' update times decide, so both annotations
   * and their update times must be non-null.
   */
  @Override public int compareTo(AnnotationItem another) {
    int result = placeComparator.compare(getPlace(), another.getPlace());
    if (result == 0) {
      return getAnnotation().getUpdateTime().compareTo(another.getAnnotation().getUpdateTime());
    }
    return result;
  }

  /**
   * Compares by uuid only when this annotation, its uuid and the other item's annotation are all
   * non-null. Otherwise only the same object is equal. hashCode makes the same split, so equal
   * items hash alike.
   */
  @Override public boolean equals(Object o) {
    if (o instanceof AnnotationItem) {
      AnnotationItem another = (AnnotationItem)o;

      Annotation annotation = another.getAnnotation();

      if (this.annotation != null && this.annotation.getUuid() != null && annotation != null) {
        return this.annotation.getUuid().equals(annotation.getUuid());
      } else {
        return super.equals(o);
      }
    } else {
      return false;
    }
  }

  /**
   * Returns the first item whose content uuid matches, or null when none does. Every item scanned
   * needs a content with a non-null uuid.
   */
  public AnnotationItem.ContentItem findContent(String contentGuid){

    for(AnnotationItem.ContentItem item : getContents()){
      if(item.getContent().getUuid().equals(contentGuid)){
        return item;
      }
    }

    return null;
  }

  @Override public int hashCode() {
    if (annotation != null && annotation.getUuid() != null) {
      return annotation.getUuid().hashCode();
    } else {
      return super.hashCode();
    }
  }

  /**
   * Unlike getContentsOfType, this reads each item's content directly, so every item needs a
   * non-null content.
   */
  public boolean hasContentType(ContentType contentType) {
    for (ContentItem item : contents) {
      if (item.getContent().getType() == contentType) {
        return true;
      }
    }
    return false;
  }

  public static class PlaceComparator implements Comparator<AnnotationPlace> {

    /**
     * A null place sorts first. Otherwise the difference of start pages decides, then the
     * difference of start words. Pages 3 and 5 give -2; equal pages with words 40 and 12 give 28.
     */
    @Override public int compare(AnnotationPlace o1, AnnotationPlace o2) {

      if (o1 == o2) {
        return 0;
      } else if (o1 == null) {
        return -1;
      } else if (o2 == null) {
        return 1;
      }

      int result = o1.getStartPage() - o2.getStartPage();
      if (result == 0) {
        result = o1.getStartWord() - o2.getStartWord();
      }
      return result;
    }
  }

  /**
   * Needs a non-null place. It copies thirteen fields into a fresh AnnotationPlace, so later
   * setter calls on the original do not show up in the copy.
   */
  public void createPlaceCopy() {
    placeCopy = new AnnotationPlace();
    placeCopy.setAnnotatedText(place.getAnnotatedText());
    placeCopy.setAnnotationUuid(place.getAnnotationUuid());
    placeCopy.setDeleted(place.isDeleted());
    placeCopy.setEndPage(place.getEndPage());
    placeCopy.setEndWord(place.getEndWord());
    placeCopy.setModified(place.isModified());
    placeCopy.setNeedUpdate(place.isNeedUpdate());
    placeCopy.setNew(place.isNew());
    placeCopy.setStartPage(place.getStartPage());
    placeCopy.setStartWord(place.getStartWord());
    placeCopy.setUpdateTime(place.getUpdateTime());
    placeCopy.setUuid(place.getUuid());
    placeCopy.setVersionId(place.getVersionId());
  }
}
