/*
 * Carries a list of ExamQuestionFavorite records, each naming a user, a question, its paper, and
 * the time and type of the favorite, all as strings. The list is stored and returned as the same
 * object. Nothing here checks for duplicates by QuestionID.
 */
package com.app.junkao.entities;

import java.util.List;

public class ExamFavoriteEntity {
    /**
     * Null until set, so callers iterating it must check first.
     */
    public List<ExamQuestionFavorite> ExamQuestionFavoriteList;

    public List<ExamQuestionFavorite> getExamQuestionFavoriteList() {
        return ExamQuestionFavoriteList;
    }

    public void setExamQuestionFavoriteList(List<ExamQuestionFavorite> ExamQuestionFavoriteList) {
        this.ExamQuestionFavoriteList = ExamQuestionFavoriteList;
    }

    /**
     * Non-static, so each instance holds a reference to the ExamFavoriteEntity it was created
     * from.
     */
    public class ExamQuestionFavorite {
        public String AddDateTime;

        /**
         * Kept as raw text with no set of allowed values enforced here, so comparisons should use
         * equals rather than ==.
         */
        public String FavoriteType;

        public String ID;

        public String QuestionID;

        public String QuestionTitle;

        public String UserID;

        public String PaperName;

        public String getAddDateTime() {
            return AddDateTime;
        }

        public void setAddDateTime(String AddDateTime) {
            this.AddDateTime = AddDateTime;
        }

        public String getFavoriteType() {
            return FavoriteType;
        }

        public void setFavoriteType(String FavoriteType) {
            this.FavoriteType = FavoriteType;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getQuestionID() {
            return QuestionID;
        }

        public void setQuestionID(String QuestionID) {
            this.QuestionID = QuestionID;
        }

        public String getQuestionTitle() {
            return QuestionTitle;
        }

        public void setQuestionTitle(String QuestionTitle) {
            this.QuestionTitle = QuestionTitle;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getPaperName() {
            return PaperName;
        }

        public void setPaperName(String PaperName) {
            this.PaperName = PaperName;
        }

    }
}
