package com.rentedex.apps.doc.enums;

/**
 * The actions that earn knowledge points: what a member does (read, recommend, comment, grade, download) and what is
 * done to the member's document (isReaded, isRecommended, ...); gradeValue counts per grade point. Each is a key of
 * the points settings, with its switch under the key plus "Enabled".
 */
public enum IntegralTypeEnums {
    read, isReaded, recommend, isRecommended, comment, isCommented, grade, isGraded, download, isDownload, gradeValue
}
