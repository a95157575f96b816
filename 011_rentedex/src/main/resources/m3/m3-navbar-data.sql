-- The navigation bar's preset template (account -1): messages, to-dos, workbench, contacts and me, in that order.
-- Each unit starts from it until its administrator saves the unit's own. Put in once: a template already there stays as it is.
insert into m3_navbar (id, navbar_id, account_id, name, ch_title, en_title, app_id, app_type, normal_image, selected_image, visible, custom_level, sortnum, create_date, link_address_name)
select * from (values
  (1, 1, -1, '消息', '消息', 'Message', '55', 10001, '', '', 1, 2, 1, 1, '消息'),
  (2, 2, -1, '待办', '待办', 'Todo', '58', 10001, '', '', 1, 1, 2, 2, '待办'),
  (3, 3, -1, '工作台', '工作台', 'Workbench', '52', 10001, '', '', 1, 2, 3, 3, '信息门户'),
  (4, 4, -1, '通讯录', '通讯录', 'Contacts', '62', 10001, '', '', 1, 2, 4, 4, '通讯录'),
  (5, 5, -1, '我', '我', 'Me', '56', 10001, '', '', 1, 2, 5, 5, '我的'))
where not exists (select 1 from m3_navbar_attr where account_id = -1);
insert into m3_navbar_attr (id, account_id, index_app_key, bg_color, title_color, title_selected_color, title_font_size, sort_num)
select 1, -1, '55', 'ffffff', '7A7E83', '3aadfb', 12, '55|1,58|2,52|3,62|4,56|5' from dual
where not exists (select 1 from m3_navbar_attr where account_id = -1);
