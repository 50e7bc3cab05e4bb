/*
 * Models a three-level class tree: one MyBigClass, then a list of small classes, each with a list
 * of wrappers around a third-level class. All fields are public and there are no accessors.
 */
package com.app.junkao.entities;

import java.io.Serializable;
import java.util.List;

public class DownLoadTypeEntity implements Serializable{
	public MyBigClass BigClass;
	public List<MySmallClassList>  SmallClassList;

	public class MyBigClass  implements Serializable{
		public String ClassID;
		public String ClassName;
		public String ClassIcon;
		public String ClassOrder;
	}


	public class MySmallClassList implements Serializable{
		public MySmallDataClass SmallClass;
		public List<MyThirdClassList> ThirdClassList;

		public class MySmallDataClass implements Serializable{
			public String ClassID;
			public String ClassName;
			public String ClassIcon;
			public String ClassOrder;

		}


		public class MyThirdClassList implements Serializable{
			public MyThirdClass ThirdClass;

			public class MyThirdClass implements Serializable{
				/**
				 * Unlike the other levels, this ClassID is an int, so it defaults to 0 and
				 * compares with ==.
				 */
				public int ClassID;
				public String ClassName;
				public String ClassIcon;
				public String ClassOrder;
			}

		}

	}
}
