-- The U8 database of the stand-in (com.rentedex.stubs.U8Database): set of books 801, its departments, job ranks, jobs,
-- persons, operators, messages and tasks.
CREATE SCHEMA IF NOT EXISTS DBO;
SET SCHEMA DBO;
CREATE TABLE ua_account (cAcc_Id VARCHAR(10) PRIMARY KEY, cUnitName VARCHAR(100), cUnitAbbre VARCHAR(50));
INSERT INTO ua_account VALUES ('801', 'Harbour Trading Co.', 'Harbour');
CREATE TABLE GradeDef (KEYWORD VARCHAR(30), CODINGRULE VARCHAR(20));
INSERT INTO GradeDef VALUES ('department', '22');
CREATE TABLE Department (cDepCode VARCHAR(20) PRIMARY KEY, cDepName VARCHAR(100), cDepPerson VARCHAR(20), iDepGrade INT,
  iDepOrder INT, dDepBeginDate DATE, dDepEndDate DATE, cDepGUID VARCHAR(40));
INSERT INTO Department VALUES ('01', 'Sales', 'P001', 1, 1, '2020-01-01', NULL, 'G-01');
INSERT INTO Department VALUES ('0101', 'Sales North', 'P002', 2, 2, '2021-03-01', NULL, 'G-0101');
INSERT INTO Department VALUES ('02', 'Finance', NULL, 1, 3, '2020-01-01', NULL, 'G-02');
CREATE TABLE HR_HM_JobRank (cJobRankCode VARCHAR(20) PRIMARY KEY, cJobRankname VARCHAR(100));
INSERT INTO HR_HM_JobRank VALUES ('R1', 'Manager');
INSERT INTO HR_HM_JobRank VALUES ('R2', 'Staff');
CREATE TABLE HR_CT050 (ccodeID VARCHAR(20) PRIMARY KEY, vdescription VARCHAR(100));
INSERT INTO HR_CT050 VALUES ('S1', 'Business');
CREATE TABLE hr_om_job (pk_hr_om_job VARCHAR(40) PRIMARY KEY, cjobcode VARCHAR(20), vjobname VARCHAR(100), rjobrank VARCHAR(20),
  cDepCode VARCHAR(20), rjobseries VARCHAR(20));
INSERT INTO hr_om_job VALUES ('J-1', 'J01', 'Sales Manager', 'R1', '01', 'S1');
INSERT INTO hr_om_job VALUES ('J-2', 'J02', 'Accountant', 'R2', '02', 'S1');
CREATE TABLE HR_HI_PERSON (cPsn_Num VARCHAR(20) PRIMARY KEY, cPsn_Name VARCHAR(100), cDept_num VARCHAR(20), cJobCode VARCHAR(20),
  cJobRankCode VARCHAR(20), rSex VARCHAR(2), dBirthDate DATE, cPsnMobilePhone VARCHAR(30), cPsnEmail VARCHAR(100),
  cPsnOPhone VARCHAR(30), cPsnFPhone VARCHAR(30), rEmployState INT);
INSERT INTO HR_HI_PERSON VALUES ('P001', 'Chen Yu', '01', 'J01', 'R1', '1', '1985-04-02', '13800000001', 'chenyu@harbour.example', '021-1001', NULL, 10);
INSERT INTO HR_HI_PERSON VALUES ('P002', 'Lin Na', '0101', 'J01', 'R2', '2', '1990-09-12', '13800000002', 'linna@harbour.example', '021-1002', NULL, 10);
INSERT INTO HR_HI_PERSON VALUES ('P003', 'Guo Wei', '02', 'J02', 'R2', '1', '1988-01-20', '13800000003', 'guowei@harbour.example', NULL, NULL, 10);
INSERT INTO HR_HI_PERSON VALUES ('P004', 'Old Hand', '02', 'J02', 'R2', '1', '1960-01-20', NULL, NULL, NULL, NULL, 30);
CREATE TABLE UA_User (cUser_Id VARCHAR(20) PRIMARY KEY, cUser_Name VARCHAR(100));
INSERT INTO UA_User VALUES ('demo', 'Demo');
INSERT INTO UA_User VALUES ('chenyu', 'Chen Yu');
CREATE TABLE UserHrPersonContro (cUser_Id VARCHAR(20), cPsn_Num VARCHAR(20));
INSERT INTO UserHrPersonContro VALUES ('chenyu', 'P001');
CREATE TABLE UA_MessageType (MsgTypeID VARCHAR(10) PRIMARY KEY, MsgTypeName VARCHAR(50));
INSERT INTO UA_MessageType VALUES ('1', 'Approval');
INSERT INTO UA_MessageType VALUES ('9000', 'Portal');
CREATE TABLE UA_Message (cMsgId VARCHAR(40) PRIMARY KEY, nMsgType VARCHAR(10), cMsgTitle VARCHAR(200), cMsgContent VARCHAR(1000),
  cSender VARCHAR(50), cReceiver VARCHAR(50), dSend TIMESTAMP, bHasRead VARCHAR(1), Account VARCHAR(10));
INSERT INTO UA_Message VALUES ('M1', '1', 'Purchase order PO-77 waits for you', 'Purchase order PO-77, 12 items', 'demo', 'chenyu', DATEADD('DAY', -3, CURRENT_TIMESTAMP), '0', '801');
INSERT INTO UA_Message VALUES ('M2', '1', 'Read already', 'an old one', 'demo', 'chenyu', DATEADD('DAY', -4, CURRENT_TIMESTAMP), '1', '801');
CREATE TABLE TaskTypeDef (TaskTypeID VARCHAR(10) PRIMARY KEY, TaskTypeName VARCHAR(50));
INSERT INTO TaskTypeDef VALUES ('T1', 'Voucher audit');
CREATE TABLE Table_Task (cTK_Id VARCHAR(40) PRIMARY KEY, cTK_Name VARCHAR(200), ExtendField2 VARCHAR(100), ExtendField3 VARCHAR(100),
  cFromUserID VARCHAR(20), cCreateTime VARCHAR(30), cTaskType VARCHAR(10), cUserID VARCHAR(20), cTK_State VARCHAR(1));
INSERT INTO Table_Task VALUES ('K1', 'Audit voucher 2026-0042', 'GL', '0042', 'demo', '2026-01-06 10:00:00', 'T1', 'P001', '0');
INSERT INTO Table_Task VALUES ('K2', 'Audit voucher 2026-0043', 'GL', '0043', 'demo', '2026-01-07 11:00:00', 'T1', 'P001', '0');
