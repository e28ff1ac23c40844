package com.softproduct.mylbw.api.impl.dto;

/**
 * Response of annotations/groups/shareInfo.
 */
public class ResultShareGroupInfo extends BaseResponse {
    private Share share;

    public Share getShare() {
        return share;
    }

    /** Share link and name of a group. */
    public static class Share {
        private String shareLink;
        private String shareName;

        public String getShareLink() {
            return shareLink;
        }

        public String getShareName() {
            return shareName;
        }
    }
}
