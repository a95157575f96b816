/*
 * Project permission kinds, each tied to a fixed int key from 10 to 40.
 */
package com.rentedex.apps.project.enums;

/**
 * 权限列表类型（项目权限）
 */
public enum ProjectPurviewEnums {
   manange(10)      //可管理
   ,Editdoc(20)     //编辑文档（关联的单据）
   ,New(30)      	//发起新建
   ,View(40);      	//查看


   private int key;

   ProjectPurviewEnums(int key){
      this.key = key;
   }

   public int key(){
      return key;
   }

   /**
    * Searches the values linearly and overloads the built-in valueOf(String). A key of 20 returns
    * Editdoc, while an unknown key such as 15 throws IllegalArgumentException.
    */
   public static ProjectPurviewEnums valueOf(int key) {
      ProjectPurviewEnums[] purviewes = ProjectPurviewEnums.values();
      for (ProjectPurviewEnums purview : purviewes) {
         if(purview.key() == key){
            return purview;
         }
      }
      throw new IllegalArgumentException("非法列表类型[Key="+key+"]!");
   }
}
