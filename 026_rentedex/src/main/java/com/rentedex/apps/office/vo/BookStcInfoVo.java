/*
 * Holds one row of book statistics as a mutable bean: identifiers for a book, a member and a
 * department, their display names, the book's type, category, storehouse and unit, and three count
 * values. It does no computing of its own: values go in through the full constructor or the
 * setters and come back unchanged through the getters, so a reader sees exactly what the producer
 * stored. The counts are kept as text, so formatting and any arithmetic belong to whoever fills or
 * reads the object.
 */
package com.rentedex.apps.office.vo;

public class BookStcInfoVo {
    private Long bookId;
    private Long memberId;
    private Long departMentId;
    private String bookName;
    private String departMentName;
    private String memberName;
    private String bookTypeName;
    private String bookCatoryName;
    private String bookHouseName;
    private String bookUnit;
    /**
     * bookCount, readCount and notCount are Strings, not numbers; nothing here checks that they
     * parse or that they add up, so a caller that compares or sums them must convert them first.
     */
    private String bookCount;
    private String readCount;
    private String notCount;

    /**
     * Arguments map one-to-one onto the fields in declaration order; ten of the thirteen are
     * Strings, so a caller that swaps two names or two counts still compiles and only shows wrong
     * data.
     */
    public BookStcInfoVo(Long bookId, Long memberId, Long departMentId, String bookName, String departMentName, String memberName, String bookTypeName, String bookCatoryName, String bookHouseName, String bookUnit, String bookCount, String readCount, String notCount) {
        this.bookId = bookId;
        this.memberId = memberId;
        this.departMentId = departMentId;
        this.bookName = bookName;
        this.departMentName = departMentName;
        this.memberName = memberName;
        this.bookTypeName = bookTypeName;
        this.bookCatoryName = bookCatoryName;
        this.bookHouseName = bookHouseName;
        this.bookUnit = bookUnit;
        this.bookCount = bookCount;
        this.readCount = readCount;
        this.notCount = notCount;
    }

    /**
     * Leaves every field null; callers must fill it through the setters before reading.
     */
    public BookStcInfoVo() {
    }

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }


    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookTypeName() {
        return bookTypeName;
    }

    public void setBookTypeName(String bookTypeName) {
        this.bookTypeName = bookTypeName;
    }

    public String getBookCatoryName() {
        return bookCatoryName;
    }

    public void setBookCatoryName(String bookCatoryName) {
        this.bookCatoryName = bookCatoryName;
    }

    public String getBookHouseName() {
        return bookHouseName;
    }

    public void setBookHouseName(String bookHouseName) {
        this.bookHouseName = bookHouseName;
    }

    public String getBookUnit() {
        return bookUnit;
    }

    public void setBookUnit(String bookUnit) {
        this.bookUnit = bookUnit;
    }

    public String getBookCount() {
        return bookCount;
    }

    public void setBookCount(String bookCount) {
        this.bookCount = bookCount;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getNotCount() {
        return notCount;
    }

    public void setNotCount(String notCount) {
        this.notCount = notCount;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getDepartMentId() {
        return departMentId;
    }

    public void setDepartMentId(Long departMentId) {
        this.departMentId = departMentId;
    }

    public String getDepartMentName() {
        return departMentName;
    }

    public void setDepartMentName(String departMentName) {
        this.departMentName = departMentName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
