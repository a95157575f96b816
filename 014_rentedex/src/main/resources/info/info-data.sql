-- The system's magazine layout template (id 0, its file the shipped Word template), which each new unit gets a copy of.
insert into InfoFormat (id, name, appType, type, contentType, status, isSystem, isDelete, domainId, fileId)
values (0, '系统期刊模板', 32, 2, 43, 1, 1, false, 0, '-2265191261740134573');
