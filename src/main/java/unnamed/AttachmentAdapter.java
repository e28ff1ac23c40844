package unnamed;

/** The list of an annotation's attachments that the attachment rows belong to. */
public interface AttachmentAdapter {
}
