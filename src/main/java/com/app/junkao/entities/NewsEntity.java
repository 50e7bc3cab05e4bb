/*
 * Holds a list of NewsList records plus a separate integer TotalCount. Each record uses strings
 * for picture, date, user details, class name and two flags, and ints for counts, IDs and several
 * markers. So unset int fields read as 0, while unset strings read as null. The list and the count
 * are set independently, and nothing here keeps TotalCount equal to the list's size.
 */
package com.app.junkao.entities;

import java.util.List;

public class NewsEntity {
    /**
     * Defaults to 0 until setTotalCount is called.
     */
    public int TotalCount;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public List<NewsList> getNewsList() {
        return NewsList;
    }

    public void setNewsList(List<NewsList> newsList) {
        this.NewsList = newsList;
    }

    /**
     * Declared after its accessors. The field and its element type share the name NewsList, and as
     * an expression the name means this field.
     */
    public List<NewsList> NewsList;

    /**
     * Non-static inner class, so each record needs an enclosing NewsEntity and is created as
     * entity.new NewsList().
     */
    public class NewsList {
        public String NewsPicture;
        public String CreateDate;
        public String UserName;
        public String UserPhoto;
        public String ClassName;
        /**
         * Counts and IDs here are ints, so a missing value and a real 0 look the same.
         */
        public int CommentCount;
        public int FirstClassID;
        public int HitCount;
        public int NewsID;
        public String NewsTitle;
        public int SecondClassID;
        public int UserID;
        /**
         * These two flags are strings, while ZhiDing, ResolvedFlag, ActiveFlag and JingHua are
         * ints, so they must be tested with equals rather than numerically.
         */
        public String ImageFlag;
        public String OfficalFlag;
        /**
         * Plain ints with no allowed range enforced; the setters accept any value, negative ones
         * included.
         */
        public int ZhiDing;
        public int ZhiDingIndex;
        public int ResolvedFlag;
        public int getPostCount() {
            return PostCount;
        }

        public void setPostCount(int postCount) {
            PostCount = postCount;
        }

        /**
         * Declared after its getter and setter, which Java allows; like the other ints, it starts
         * at 0.
         */
        public int PostCount;

        public int getActiveFlag() {
            return ActiveFlag;
        }

        public void setActiveFlag(int activeFlag) {
            ActiveFlag = activeFlag;
        }

        public int ActiveFlag;

        public String getNewsPicture() {
            return NewsPicture;
        }

        public void setNewsPicture(String newsPicture) {
            this.NewsPicture = newsPicture;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String createDate) {
            this.CreateDate = createDate;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            this.UserName = userName;
        }

        public String getUserPhoto() {
            return UserPhoto;
        }

        /**
         * The parameter's case differs from the field's, so the bare UserPhoto on the left is the
         * field and no this. is needed.
         */
        public void setUserPhoto(String userPhoto) {
            UserPhoto = userPhoto;
        }

        public String getClassName() {
            return ClassName;
        }

        public void setClassName(String className) {
            this.ClassName = className;
        }

        public int getCommentCount() {
            return CommentCount;
        }

        public void setCommentCount(int commentCount) {
            this.CommentCount = commentCount;
        }

        public int getFirstClassID() {
            return FirstClassID;
        }

        public void setFirstClassID(int firstClassID) {
            this.FirstClassID = firstClassID;
        }

        public int getHitCount() {
            return HitCount;
        }

        public void setHitCount(int hitCount) {
            this.HitCount = hitCount;
        }

        public int getJingHua() {
            return JingHua;
        }

        public void setJingHua(int jingHua) {
            JingHua = jingHua;
        }

        /**
         * JingHua, like PostCount and ActiveFlag, is declared between methods rather than with the
         * other fields.
         */
        public int JingHua;

        public int getNewsID() {
            return NewsID;
        }

        public void setNewsID(int newsID) {
            this.NewsID = newsID;
        }

        public String getNewsTitle() {
            return NewsTitle;
        }

        public void setNewsTitle(String newsTitle) {
            this.NewsTitle = newsTitle;
        }

        public int getSecondClassID() {
            return SecondClassID;
        }

        public void setSecondClassID(int secondClassID) {
            this.SecondClassID = secondClassID;
        }

        public int getUserID() {
            return UserID;
        }

        public void setUserID(int userID) {
            this.UserID = userID;
        }

        public String getImageFlag() {
            return ImageFlag;
        }

        public void setImageFlag(String imageFlag) {
            ImageFlag = imageFlag;
        }

        public String getOfficalFlag() {
            return OfficalFlag;
        }

        public void setOfficalFlag(String officalFlag) {
            OfficalFlag = officalFlag;
        }

        /**
         * Returns the raw int; any meaning of particular values is left to callers.
         */
        public int getZhiDing() {
            return ZhiDing;
        }

        public void setZhiDing(int zhiDing) {
            ZhiDing = zhiDing;
        }

        public int getZhiDingIndex() {
            return ZhiDingIndex;
        }

        public void setZhiDingIndex(int zhiDingIndex) {
            ZhiDingIndex = zhiDingIndex;
        }

        public int getResolvedFlag() {
            return ResolvedFlag;
        }

        public void setResolvedFlag(int resolvedFlag) {
            ResolvedFlag = resolvedFlag;
        }

    }

}
