/*
 * Holds a list of exam paper records together with a separate integer TotalCount. Each ExamPaper
 * gives the paper's ID, name, order, status and add time, its first- and second-level class IDs
 * and names, and exam and question counts, all as strings.
 */
package com.app.junkao.entities;

import java.util.List;

public class ExamPaperEntity {
	/**
	 * Not derived from ExamPaperList; it stays 0 until setTotalCount is called and may differ from
	 * the list's size.
	 */
	public int TotalCount;
	/**
	 * Starts null; getExamPaperList returns this exact list, so callers share it rather than
	 * getting a copy.
	 */
	public List<ExamPaper> ExamPaperList;

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	public List<ExamPaper> getExamPaperList() {
		return this.ExamPaperList;
	}

	public void setExamPaperList(List<ExamPaper> examPaperList) {
		this.ExamPaperList = examPaperList;
	}

	/**
	 * Non-static inner class: creating one needs an ExamPaperEntity instance, as in entity.new
	 * ExamPaper().
	 */
	public class ExamPaper {
		public String FirstClassID;
		public String FirstClassName;
		public String PaperAddTime;
		public String PaperID;
		public String PaperName;
		public String PaperOrder;
		public String PaperStatus;
		public String SecondClassID;
		public String SecondClassName;
		/**
		 * Both counts are strings, so to compare or total them, parse each one. For example,
		 * Integer.parseInt("25") gives 25, while null throws NumberFormatException.
		 */
		public String ExamCount;
		public String QuestionCount;

		public String getFirstClassID() {
			return FirstClassID;
		}

		public void setFirstClassID(String FirstClassID) {
			this.FirstClassID = FirstClassID;
		}

		public String getFirstClassName() {
			return FirstClassName;
		}

		public void setFirstClassName(String FirstClassName) {
			this.FirstClassName = FirstClassName;
		}

		public String getPaperAddTime() {
			return PaperAddTime;
		}

		public void setPaperAddTime(String PaperAddTime) {
			this.PaperAddTime = PaperAddTime;
		}

		public String getPaperID() {
			return PaperID;
		}

		public void setPaperID(String PaperID) {
			this.PaperID = PaperID;
		}

		public String getPaperName() {
			return this.PaperName;
		}

		public void setPaperName(String PaperName) {
			this.PaperName = PaperName;
		}

		public String getPaperOrder() {
			return PaperOrder;
		}

		public void setPaperOrder(String PaperOrder) {
			this.PaperOrder = PaperOrder;
		}

		public String getPaperStatus() {
			return PaperStatus;
		}

		public void setPaperStatus(String PaperStatus) {
			this.PaperStatus = PaperStatus;
		}

		public String getSecondClassID() {
			return SecondClassID;
		}

		public void setSecondClassID(String SecondClassID) {
			this.SecondClassID = SecondClassID;
		}

		public String getSecondClassName() {
			return SecondClassName;
		}

		public void setSecondClassName(String SecondClassName) {
			this.SecondClassName = SecondClassName;
		}

		public String getExamCount() {
			return ExamCount;
		}

		public void setExamCount(String ExamCount) {
			this.ExamCount = ExamCount;
		}

		public String getQuestionCount() {
			return QuestionCount;
		}

		public void setQuestionCount(String QuestionCount) {
			this.QuestionCount = QuestionCount;
		}
	}

}
