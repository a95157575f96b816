-- The collaboration cube's shipped settings: the weights of its index formula (COLL_CUBE_INDEX, colCode: the token that
-- CollCubeUtils.findCollCubeSQL replaces by the weight) and its analysis sets (COLL_CUBE_INDEX_SET, type 1: the cube's
-- ranking, type 2: the 360 view; display 1: ticked). The tables are made at the first start; then, e.g. with H2:
-- java -cp h2.jar org.h2.tools.RunScript -url jdbc:h2:file:./target/db/rentedex -script colCube-data.sql
MERGE INTO COLL_CUBE_INDEX (id, name, tableCode, colCode, category, value, defaultValue, deleteFlag) KEY (id) VALUES
 (1, 'colCube.index.collaboration', 'COLL_CUBE_DATA', 'COLLABORATION', 'colCube.common.list.collaboration', '1', '1', 0),
 (2, 'colCube.index.officeDoc', 'COLL_CUBE_DATA', 'OFFICE_DOC', 'colCube.common.list.officeDoc', '1', '1', 0),
 (3, 'colCube.index.planChiefSend', 'COLL_CUBE_DATA', 'PLAN_CHIEF_SEND', 'colCube.common.list.plan', '1', '1', 0),
 (4, 'colCube.index.meeting', 'COLL_CUBE_DATA', 'MEETING', 'colCube.common.list.meeting', '1', '1', 0),
 (5, 'colCube.index.agent', 'COLL_CUBE_DATA', 'AGENT', 'colCube.common.list.agent', '1', '1', 0),
 (6, 'colCube.index.projectOwner', 'COLL_CUBE_DATA', 'PROJECT_OWNER', 'colCube.common.list.project', '1', '1', 0),
 (7, 'colCube.index.taskOwner', 'COLL_CUBE_DATA', 'TASK_OWNER', 'colCube.common.list.task', '1', '1', 0),
 (8, 'colCube.index.docComments', 'COLL_CUBE_DATA', 'DOC_COMMENTS', 'colCube.common.list.knowledge', '1', '1', 0),
 (9, 'colCube.index.eventEntrust', 'COLL_CUBE_DATA', 'EVENT_ENTRUST', 'colCube.common.list.event', '1', '1', 0),
 (10, 'colCube.index.eventShare', 'COLL_CUBE_DATA', 'EVENT_SHARE', 'colCube.common.list.event', '1', '1', 0),
 (11, 'colCube.index.pubInformReply', 'COLL_CUBE_DATA', 'PUB_INFORM_REPLY', 'colCube.common.list.cultural', '1', '1', 0);
MERGE INTO COLL_CUBE_INDEX_SET (id, item, type, display, description) KEY (id) VALUES
 (1, 'collaboration', '1', '1', ''), (2, 'officeDoc', '1', '1', ''), (3, 'agent', '1', '1', ''), (4, 'meeting', '1', '1', ''),
 (5, 'project', '1', '1', ''), (6, 'plan', '1', '1', ''), (7, 'task', '1', '1', ''), (8, 'event', '1', '1', ''),
 (9, 'knowledge', '1', '1', ''), (10, 'cultural', '1', '1', ''),
 (11, 'collaboration', '2', '1', ''), (12, 'officeDoc', '2', '1', ''), (13, 'meeting', '2', '1', ''), (14, 'plan', '2', '1', ''),
 (15, 'task', '2', '1', ''), (16, 'knowledge', '2', '1', ''), (17, 'cultural', '2', '1', '');
