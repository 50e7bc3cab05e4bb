/*
 * Carries a list of comment records, each a Comment holding only strings for dates, IDs, counts
 * and user details. Callers set or read the list through the accessors or the public field
 * directly, then walk its Comment entries. Nothing here builds, sorts or filters them.
 */
package com.app.junkao.entities;

import java.util.List;

public class CommentEntity {
    /**
     * Stays null until set, so readers must check before iterating; an empty list and null are
     * kept distinct.
     */
    public List<Comment> CommentList;

    public List<Comment> getCommentList() {
        return CommentList;
    }

    public void setCommentList(List<Comment> CommentList) {
        this.CommentList = CommentList;
    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing CommentEntity
     * instance, as in entity.new Comment().
     */
    public class Comment {
        public String CommentDate;

        public String Comments;

        public String ID;

        public String NewsID;

        public String NewsTitle;

        /**
         * Kept as text; a caller wanting a number must parse it, and Integer.parseInt throws
         * NumberFormatException on null or non-numeric text.
         */
        public String PostCount;

        public String UserID;

        public String UserName;

        public String UserPhoto;

        public String getCommentDate() {
            return CommentDate;
        }

        public void setCommentDate(String CommentDate) {
            this.CommentDate = CommentDate;
        }

        public String getComments() {
            return Comments;
        }

        public void setComments(String Comments) {
            this.Comments = Comments;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getNewsID() {
            return NewsID;
        }

        public void setNewsID(String NewsID) {
            this.NewsID = NewsID;
        }

        public String getNewsTitle() {
            return NewsTitle;
        }

        public void setNewsTitle(String NewsTitle) {
            this.NewsTitle = NewsTitle;
        }

        public String getPostCount() {
            return PostCount;
        }

        public void setPostCount(String PostCount) {
            this.PostCount = PostCount;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getUserPhoto() {
            return UserPhoto;
        }

        public void setUserPhoto(String UserPhoto) {
            this.UserPhoto = UserPhoto;
        }

    }
}
