/*
 * Carries a list of ExamQuestionError records, each linking a user, a paper and a question with
 * the user's recorded answer and the time it was added. Every value in a record is a string. The
 * list is only stored and handed back as the same object, never filtered or copied.
 */
package com.app.junkao.entities;

import java.util.List;

public class ExamErrorEntity {
    /**
     * Null until set; the getter returns this same list object, so changes a caller makes to it
     * are seen by every other holder.
     */
    public List<ExamQuestionError> ExamQuestionErrorList;

    public List<ExamQuestionError> getExamQuestionErrorList() {
        return ExamQuestionErrorList;
    }

    public void setExamQuestionErrorList(List<ExamQuestionError> ExamQuestionErrorList) {
        this.ExamQuestionErrorList = ExamQuestionErrorList;
    }

    /**
     * As a non-static inner class, it can only be created through an ExamErrorEntity instance.
     */
    public class ExamQuestionError {
        public String AddDateTime;

        public String LogID;

        public String PaperID;

        public String QuestionID;

        public String QuestionTitle;

        /**
         * Stored as received, with no check against the question or any format.
         */
        public String UserAnswer;

        public String UserID;

        public String PaperName;

        public String getAddDateTime() {
            return AddDateTime;
        }

        public void setAddDateTime(String AddDateTime) {
            this.AddDateTime = AddDateTime;
        }

        public String getLogID() {
            return LogID;
        }

        public void setLogID(String LogID) {
            this.LogID = LogID;
        }

        public String getPaperID() {
            return PaperID;
        }

        public void setPaperID(String PaperID) {
            this.PaperID = PaperID;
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

        public String getUserAnswer() {
            return UserAnswer;
        }

        public void setUserAnswer(String UserAnswer) {
            this.UserAnswer = UserAnswer;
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
