/*
 * Models a menu tree of four levels: one MenusBigClass, then a list of SmallClassList entries,
 * each holding a SmallDataClass and a list of Third_Class entries. Each Third_Class holds a
 * Thirdclass plus a list of TopicListClass items. Every level stores only string IDs and names,
 * and the middle levels also store an icon. All nested types are Serializable, but only
 * MenusBigClass is static, so the others carry a hidden reference to the object that created them.
 */
package com.app.junkao.entities;

import java.io.Serializable;
import java.util.List;

public class MenusEntity implements Serializable {

    /**
     * Null until set; nothing ties it to the entries in SmallClassList.
     */
    public MenusBigClass BigClass;
    public List<SmallClassList> SmallClassList;


    public MenusBigClass getBigClass() {
        return BigClass;
    }

    public void setBigClass(MenusBigClass bigClass) {
        this.BigClass = bigClass;
    }

    public List<SmallClassList> getSmallClassList() {
        return SmallClassList;
    }

    public void setSmallClassList(List<SmallClassList> smallClassList) {
        this.SmallClassList = smallClassList;
    }

    /**
     * Static, so it can be built on its own with new MenusEntity.MenusBigClass() and serializes
     * without an enclosing MenusEntity.
     */
    public static class MenusBigClass implements Serializable {
        public String ClassID;
        public String ClassName;

        public String getClassID() {
            return ClassID;
        }

        public void setClassID(String classID) {
            ClassID = classID;
        }

        public String getClassName() {
            return ClassName;
        }

        public void setClassName(String className) {
            ClassName = className;
        }


    }

    /**
     * Non-static: create it through a MenusEntity. Serializing it also writes that MenusEntity,
     * including its whole SmallClassList.
     */
    public class SmallClassList implements Serializable {

        public SmallDataClass SmallClass;

        public List<Third_Class> getThirdClassList() {
            return ThirdClassList;
        }

        public void setThirdClassList(List<Third_Class> thirdClassList) {
            ThirdClassList = thirdClassList;
        }

        /**
         * Declared after its accessors, which Java allows; it is null until setThirdClassList
         * runs.
         */
        public List<Third_Class> ThirdClassList;

        public SmallDataClass getSmallClass() {
            return SmallClass;
        }

        public void setSmallClass(SmallDataClass smallClass) {
            SmallClass = smallClass;
        }

        /**
         * Nested two levels deep, so building one needs a SmallClassList instance, which itself
         * needs a MenusEntity, as in small.new SmallDataClass().
         */
        public class SmallDataClass implements Serializable {
            public String ClassID;
            public String ClassName;
            public String ClassIcon;

            public String getClassIcon() {
                return ClassIcon;
            }

            public void setClassIcon(String classIcon) {
                ClassIcon = classIcon;
            }

            public String getClassID() {
                return ClassID;
            }

            public void setClassID(String classID) {
                ClassID = classID;
            }

            public String getClassName() {
                return ClassName;
            }

            public void setClassName(String className) {
                ClassName = className;
            }

        }

        /**
         * Pairs one Thirdclass with its TopicList. The field ThirdClass, the type Thirdclass and
         * this wrapper type Third_Class differ only by case or an underscore.
         */
        public class Third_Class implements Serializable {
            public Thirdclass ThirdClass;

            public List<TopicListClass> TopicList;

            public Thirdclass getThirdClass() {
                return ThirdClass;
            }

            /**
             * The parameter is lower-case thirdclass, so the bare name ThirdClass on the left
             * already means the field.
             */
            public void setThirdClass(Thirdclass thirdclass) {
                ThirdClass = thirdclass;
            }

            public List<TopicListClass> getTopicList() {
                return TopicList;
            }

            public void setTopicList(List<TopicListClass> topicList) {
                TopicList = topicList;
            }

            public class Thirdclass implements Serializable {
                public String ClassID;
                public String ClassName;
                public String ClassIcon;

                public String getClassIcon() {
                    return ClassIcon;
                }

                public void setClassIcon(String classIcon) {
                    ClassIcon = classIcon;
                }

                public String getClassID() {
                    return ClassID;
                }

                public void setClassID(String classID) {
                    ClassID = classID;
                }

                public String getClassName() {
                    return ClassName;
                }

                public void setClassName(String className) {
                    ClassName = className;
                }
            }

            /**
             * Holds only an ID and a name, with no icon, unlike the two levels above.
             */
            public class TopicListClass implements Serializable {

                public String ClassID;
                public String ClassName;

                public String getClassID() {
                    return ClassID;
                }

                public void setClassID(String classID) {
                    ClassID = classID;
                }

                public String getClassName() {
                    return ClassName;
                }

                public void setClassName(String className) {
                    ClassName = className;
                }
            }

        }
    }
}
