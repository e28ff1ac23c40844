/*
 * Bundles an annotation with its place and list of contents through three setters, so they can be
 * passed around as one value.
 */
package com.softproduct.mylbw.model;

import java.util.List;

/** An annotation together with its place and contents. */
public class AnnotationStructure {
    private AnnotationPlace place;
    private Annotation annotation;
    private List<AnnotationContent> contents;

    public void setPlace(AnnotationPlace place) { this.place = place; }
    public void setAnnotation(Annotation annotation) { this.annotation = annotation; }
    public void setContents(List<AnnotationContent> contents) { this.contents = contents; }
}
