package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocLibPO;

import java.util.List;

/** The document libraries of the accounts. */
public interface DocLibManager {

    DocLibPO getDocLibById(long docLibId);

    List<DocLibPO> getDocLibByIds(java.util.Collection<Long> docLibIds);

    /** Whether the member owns (made) the library. */
    boolean isOwnerOfLib(Long userId, long docLibId);

    /** The project library (one for the whole system), made with its root folder the first time it is asked for. */
    DocLibPO getProjectDocLib();

    /** The member's personal library, made with its root folder the first time it is asked for. */
    DocLibPO getPersonalLibOfUser(long userId);

    /** The ids of the libraries that the member keeps. */
    List<Long> getLibsByOwner(Long userId);

    /** The libraries of the account (enabled ones only where onlyEnabled), the project library among them. */
    List<DocLibPO> getDocLibs(boolean onlyEnabled, Long accountId);

    /**
     * The libraries the member uses: his personal library, then the account's (and the project library), the enabled
     * ones where onlyEnabled; paged: only the page that Pagination asks.
     */
    List<DocLibPO> getPagenatedDocLibs(boolean onlyEnabled, Long userId, Long accountId, boolean paged);

    /** The owners of each of these libraries (by the library's id). */
    java.util.Map<Long, List<Long>> getDocLibOwnersByIds(List<Long> docLibIds);

    /** The account's libraries of this type. */
    List<DocLibPO> getLibsOfAccount(Long accountId, byte type);

    /** The members who own the library (its maker for a personal library). */
    List<Long> getOwnersByDocLibId(Long docLibId);

    /** Drops the library's owners (its maker no longer counts as one). */
    void deleteDocLibOwners(Long docLibId);

    /** Adds these members as owners of the library. */
    void addDocLibOwners(Long docLibId, List<Long> ownerIds);

    /** Stores the changed library (oldName: its name before the change). */
    void modifyDocLib(DocLibPO docLib, String oldName);

    /** The library the member owns: his personal library. */
    DocLibPO getOwnerDocLibByUserId(Long userId);

    /** The libraries of the member's navigation: his personal library, then the enabled ones of the account. */
    List<DocLibPO> getDocLibsByUserIdNav(Long userId, Long accountId);
}
