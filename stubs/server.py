#!/usr/bin/env python3
"""Stand-in for the app's backend server (the forum, exam, download and store services), written for
this project with Python's standard library only.

It listens on localhost:8089 (PORT in the environment changes that) and answers every request the
app sends, in the envelope the app parses: {"ReturnCode": "0", "Message": "...", "Data": ...}. Its
data lives in memory, seeded at start from server-data.json beside this file: logins check the
stored password, registrations add users, comments, favourites, posts, feedback and uploads are
stored and then listed, and lists are paged from the stored data. It serves placeholder pictures and
files for the app to download, and for each page the app shows in a WebView a plain HTML page with
the native:// links and JavaScript functions the app relies on. It also stands in for the SMS
gateway: the code it "sends" is printed in its log, and for the chat service's token check.
"""
import html
import json
import os
import random
import struct
import sys
import threading
import time
import zlib
from datetime import datetime
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.Lock()
ROUTES = {}


def route(method, path):
    def register(handler):
        ROUTES[(method, path)] = handler
        return handler
    return register


def now():
    return datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def ok(data, message=""):
    return {"ReturnCode": "0", "Message": message, "Data": data}


def fail(message, data=""):
    return {"ReturnCode": "1", "Message": message, "Data": data}


class Store:
    """Everything the server knows, loaded from the seed file."""

    def __init__(self, seed):
        self.__dict__.update(seed)
        self.sms_codes = {}
        self.devices = {}
        self.tokens = {}
        self.feedback = []
        self.uploads = {}
        self.answers = []
        self.orders = []

    def user(self, user_id):
        return next((u for u in self.users if u["UserID"] == str(user_id)), None)

    def news_item(self, news_id):
        return next((n for n in self.news if str(n["NewsID"]) == str(news_id)), None)

    def class_name(self, class_id):
        return next((c["ClassName"] for c in self.classes if c["ClassID"] == str(class_id)), "")

    def children(self, class_id):
        return [c for c in self.classes if c["ParentClassID"] == str(class_id)]

    def comment_count(self, news_id):
        return sum(1 for c in self.comments if c["NewsID"] == str(news_id))


STORE = Store(json.load(open(os.path.join(HERE, "server-data.json"), encoding="utf-8")))


def page(items, params, default_size=30):
    size = int(params.get("pageCount") or default_size)
    current = max(1, int(params.get("currentPage") or 1))
    return items[(current - 1) * size:current * size]


def news_row(n):
    """A news item as the list screens read it (NewsEntity.NewsList)."""
    user = STORE.user(n["UserID"]) or {}
    row = {k: n[k] for k in ("NewsID", "NewsTitle", "NewsPicture", "CreateDate", "UserID", "FirstClassID",
                             "SecondClassID", "HitCount", "ImageFlag", "OfficalFlag", "JingHua", "ZhiDing",
                             "ZhiDingIndex", "ResolvedFlag")}
    row.update(UserName=user.get("UserName", ""), UserPhoto=user.get("UserPhoto", ""),
               ClassName=STORE.class_name(n["ThirdClassID"] or n["SecondClassID"]),
               CommentCount=STORE.comment_count(n["NewsID"]), PostCount=STORE.comment_count(n["NewsID"]),
               ActiveFlag=1)
    return row


def listed(items):
    """The posts that lists show: all but the group chat's own post."""
    return [n for n in items if not n.get("ChatRoom")]


def sort_news(items, order_type="0"):
    items = listed(items)
    if order_type == "1":
        return sorted(items, key=lambda n: n["HitCount"], reverse=True)
    if order_type == "2":
        return sorted(items, key=lambda n: STORE.comment_count(n["NewsID"]), reverse=True)
    return sorted(items, key=lambda n: n["CreateDate"], reverse=True)


def news_page(items, params):
    items = sort_news(items, params.get("orderType", "0"))
    return ok({"TotalCount": len(items), "NewsList": [news_row(n) for n in page(items, params)]})


def favorite_rows(items):
    """News items as the favourite-style lists read them (FavoriteEntity.Favorite, all strings)."""
    return {"NewsList": [{k: str(v) for k, v in news_row(n).items()} for n in items]}


# ---------------------------------------------------------------- home

@route("POST", "/api/hotnews")
def hot_news(p):
    items = sorted(sort_news(STORE.news), key=lambda n: n["ZhiDingIndex"], reverse=True)
    return ok({"TotalCount": len(items), "NewsList": [news_row(n) for n in page(items, p)]})


@route("GET", "/api/homeicons")
def home_icons(p):
    return ok(STORE.homeicons)


@route("GET", "/api/focuspics")
def focus_pics(p):
    return ok(STORE.focuspics)


@route("GET", "/api/menus")
def menus(p):
    def node(c):
        return {"ClassID": c["ClassID"], "ClassName": c["ClassName"], "ClassIcon": c["ClassIcon"]}
    result = []
    for big in STORE.children("0"):
        smalls = []
        for small in STORE.children(big["ClassID"]):
            thirds = [{"ThirdClass": node(t), "TopicList": [node(x) for x in STORE.children(t["ClassID"])]}
                      for t in STORE.children(small["ClassID"]) if t["ClassLevel"] == "3"]
            smalls.append({"SmallClass": node(small), "ThirdClassList": thirds or None})
        result.append({"BigClass": {"ClassID": big["ClassID"], "ClassName": big["ClassName"]}, "SmallClassList": smalls})
    return ok(result)


@route("GET", "/api/subclass")
def sub_classes(p):
    return ok([{k: c[k] for k in ("ClassID", "ClassName", "ParentClassID", "UserGroup", "ClassLevel")}
               for c in STORE.children(p.get("classid", ""))])


@route("GET", "/api/newsbyclass")
def news_by_class(p):
    return news_page([n for n in STORE.news if str(n["SecondClassID"]) == p.get("classid")], p)


@route("GET", "/api/newsbythirdclass")
def news_by_third_class(p):
    return news_page([n for n in STORE.news if p.get("classid") in (str(n["ThirdClassID"]), str(n["TopicID"]))], p)


@route("GET", "/api/newstopic")
def news_by_topic(p):
    return news_page([n for n in STORE.news if str(n["TopicID"]) == p.get("classid")], p)


@route("GET", "/api/newsmodel")
def news_model(p):
    n = STORE.news_item(p.get("newsID"))
    if not n:
        return fail("帖子不存在")
    return ok({"NewsTitle": n["NewsTitle"], "NewsPicture": n["NewsPicture"], "NewsContent": n["NewsContent"]})


@route("GET", "/api/searchnews")
def search_news(p):
    word = p.get("keyword", "").strip()
    return ok(favorite_rows([n for n in sort_news(STORE.news) if word and (word in n["NewsTitle"] or word in n["NewsContent"])]))


def version_key(version):
    return [int(part) if part.isdigit() else 0 for part in version.split(".")]


@route("GET", "/api/checkversion")
def check_version(p):
    latest = version_key(p.get("version", "")) >= version_key(STORE.currentVersion)
    message = "" if latest else "%s 版已发布，修正了已知问题" % STORE.currentVersion
    return {"ReturnCode": "0", "Message": message, "Data": "true" if latest else "false",
            "Url": "http://localhost:8089/files/junkao.apk"}


# ---------------------------------------------------------------- users

def user_row(u):
    """A user as UserCenterEntity / UserTypeEntity read it."""
    row = {k: v for k, v in u.items() if k not in ("JoinYear", "KnowApp")}
    row.update(SignupTime="/Date(%d)/" % u["SignupTime"],
               TopicCount=str(sum(1 for n in STORE.news if str(n["UserID"]) == u["UserID"])),
               PostCount=str(sum(1 for c in STORE.comments if c["UserID"] == u["UserID"])),
               FavoriteCount=str(sum(1 for f in STORE.favorites if f["UserID"] == u["UserID"])),
               ModifyDateTime=u["LastLoginTime"])
    return row


@route("POST", "/api/login")
def login(p):
    u = next((u for u in STORE.users if u["UserMobile"] == p.get("mobile")), None)
    if not u or u["Password"] != p.get("password"):
        return fail("手机号或密码错误")
    u["LastLoginTime"] = now()
    return ok(u["UserID"], "登录成功")


@route("GET", "/api/userinfo")
def user_info(p):
    u = STORE.user(p.get("userid"))
    return ok(user_row(u)) if u else fail("用户不存在")


@route("GET", "/api/usertype")
def user_type(p):
    return user_info(p)


@route("GET", "/api/rongyuntoken")
def rongyun_token(p):
    u = STORE.user(p.get("userid"))
    if not u:
        return fail("用户不存在")
    token = STORE.tokens.setdefault(u["UserID"], "rc%s%06d" % (u["UserID"], random.randrange(10 ** 6)))
    return ok({"ID": u["UserID"], "UserID": u["UserID"], "Token": token, "AddDateTime": now()})


@route("GET", "/api/rongyunconnect")
def rongyun_connect(p):
    """The chat service's side of a connect (stubs/java's RongIMClient asks): whom the token was issued for."""
    user_id = next((u for u, t in STORE.tokens.items() if t == p.get("token")), None)
    return ok(user_id) if user_id else fail("token无效")


@route("POST", "/api/registpush")
def register_push(p):
    STORE.devices[p.get("deviceid", "")] = p.get("userid", "")
    return ok("true")


@route("POST", "/api/removepush")
def remove_push(p):
    if STORE.devices.get(p.get("deviceid", "")) == p.get("userid"):
        del STORE.devices[p["deviceid"]]
    return ok("true")


def mobile_taken(mobile):
    return any(u["UserMobile"] == mobile for u in STORE.users)


def name_taken(name):
    return any(u["UserName"] == name for u in STORE.users)


@route("GET", "/api/checkphone")
def check_phone(p):
    if mobile_taken(p.get("mobile")):
        return fail("该手机号已注册")
    return ok("", "可以注册")


@route("GET", "/api/mobilesms")
def mobile_sms(p):
    code = "%06d" % random.randrange(10 ** 6)
    STORE.sms_codes[(p.get("deviceID"), p.get("mobileNo"))] = code
    print("SMS to %s: verification code %s" % (p.get("mobileNo"), code), flush=True)
    return ok("true")


@route("GET", "/api/verifysms")
def verify_sms(p):
    code = STORE.sms_codes.get((p.get("deviceID"), p.get("mobileNo")))
    return ok("true" if code and code == p.get("code") else "false")


@route("GET", "/api/checkusername")
def check_user_name(p):
    if name_taken(p.get("username")):
        return fail("该用户名已被使用")
    return ok("", "可以使用")


@route("POST", "/api/register")
def register(p):
    if mobile_taken(p.get("mobile")):
        return fail("该手机号已注册")
    if name_taken(p.get("username")):
        return fail("该用户名已被使用")
    user_id = str(max(int(u["UserID"]) for u in STORE.users) + 1)
    STORE.users.append({"UserID": user_id, "UserName": p.get("username", ""), "Password": p.get("password", ""),
                        "UserMobile": p.get("mobile", ""), "UserGroup": "3", "UserGroupID": "3",
                        "UserGroupName": "普通会员", "UserArms": p.get("arms", ""), "UserSex": "",
                        "UserProvince": p.get("province", ""), "UserCity": p.get("city", ""),
                        "UserArea": p.get("county", "").strip(), "UserEmail": p.get("email", ""), "UserScore": "0",
                        "SignupTime": int(time.time() * 1000), "LastLoginTime": now(), "UserPhoto": "avatar.png",
                        "JoinYear": p.get("joinyear", ""), "KnowApp": p.get("knowapp", "")})
    add_score(user_id, "100", "regist", "注册奖励")
    return ok(user_id, "注册成功")


def add_score(user_id, score, action, desc):
    STORE.scorelog.append({"LogID": str(len(STORE.scorelog) + 1), "UserID": str(user_id), "UserScore": score,
                           "AddTime": now(), "UserAction": action, "UserScoreDesc": desc})
    u = STORE.user(user_id)
    if u:
        u["UserScore"] = str(int(u["UserScore"]) + int(score))


@route("GET", "/api/scorelog")
def score_log(p):
    return ok([s for s in STORE.scorelog if s["UserID"] == p.get("userid")])


@route("POST", "/api/uploadavatar")
def upload_avatar(p):
    u = STORE.user(p.get("userid"))
    if not u or "file" not in p.get("_files", {}):
        return fail("上传失败")
    name = "avatar_%s_%d.jpg" % (u["UserID"], int(time.time() * 1000))
    STORE.uploads[name] = p["_files"]["file"][1]
    u["UserPhoto"] = name
    return ok(name)


# ---------------------------------------------------------------- posts, comments, favourites

@route("GET", "/api/newslist")
def user_news(p):
    mine = [n for n in sort_news(STORE.news) if str(n["UserID"]) == p.get("userid")]
    return ok(favorite_rows(page(mine, p)))


@route("GET", "/api/favoritelist")
def favorite_list(p):
    ids = [f["NewsID"] for f in STORE.favorites if f["UserID"] == p.get("userid")]
    return ok(favorite_rows(page([STORE.news_item(i) for i in reversed(ids) if STORE.news_item(i)], p)))


@route("GET", "/api/checkfavorite")
def check_favorite(p):
    return ok("true" if {"UserID": p.get("userid"), "NewsID": p.get("newsid")} in STORE.favorites else "false")


@route("POST", "/api/addfavorite")
def add_favorite(p):
    entry = {"UserID": p.get("userid"), "NewsID": p.get("newsid")}
    if not STORE.user(entry["UserID"]) or not STORE.news_item(entry["NewsID"]) or entry in STORE.favorites:
        return ok("false")
    STORE.favorites.append(entry)
    return ok("true")


@route("POST", "/api/deletefavorite")
def delete_favorite(p):
    entry = {"UserID": p.get("userid"), "NewsID": p.get("newsid")}
    if entry not in STORE.favorites:
        return ok("false")
    STORE.favorites.remove(entry)
    return ok("true")


@route("POST", "/api/addcomment")
def add_comment(p):
    if not STORE.user(p.get("userid")) or not STORE.news_item(p.get("newsid")) or not p.get("comments", "").strip():
        return fail("评论失败")
    comment_id = str(max([int(c["ID"]) for c in STORE.comments] + [0]) + 1)
    STORE.comments.append({"ID": comment_id, "NewsID": p["newsid"], "UserID": p["userid"], "Comments": p["comments"],
                           "CommentDate": now(), "ParentID": p.get("commentid") or "0", "Photos": []})
    add_score(p["userid"], "2", "comment", "发表评论")
    return ok(comment_id, "评论成功")


@route("POST", "/api/createtopic")
def create_topic(p):
    u = STORE.user(p.get("userid"))
    if not u or not p.get("title", "").strip() or not p.get("content", "").strip():
        return fail("发帖失败")
    if p.get("bigclassid") == "1" and u["UserGroupID"] != "1":
        return fail("该版块只有管理员才能发帖")
    news_id = max(n["NewsID"] for n in STORE.news) + 1
    topic = p.get("classid") or "0"
    STORE.news.append({"NewsID": news_id, "NewsTitle": p["title"], "NewsContent": p["content"], "Photos": [],
                       "NewsPicture": "newspic/%d.png" % news_id, "CreateDate": now(), "UserID": int(u["UserID"]),
                       "FirstClassID": int(p.get("bigclassid") or 0), "SecondClassID": int(p.get("smallclassid") or 0),
                       "ThirdClassID": int(p.get("thirdclassid") or 0), "TopicID": int(topic if topic.isdigit() else 0),
                       "HitCount": 0, "ImageFlag": "", "OfficalFlag": "", "JingHua": 0, "ZhiDing": 0,
                       "ZhiDingIndex": 0, "ResolvedFlag": 0})
    add_score(u["UserID"], "10", "post", "发表帖子")
    return ok(str(news_id), "发帖成功")


@route("POST", "/api/uploadimage")
def upload_image(p):
    if not STORE.user(p.get("userid")) or "file" not in p.get("_files", {}):
        return fail("上传失败")
    name = "upload_%d_%s" % (len(STORE.uploads) + 1, os.path.basename(p["_files"]["file"][0]))
    STORE.uploads[name] = p["_files"]["file"][1]
    kind = p.get("type")
    if kind == "1":
        target = STORE.news_item(p.get("newsid"))
        if target:
            target.setdefault("Photos", []).append(name)
            target["ImageFlag"] = "1"
    elif kind in ("2", "3"):
        target = next((c for c in STORE.comments if c["ID"] == p.get("commentid")), None)
        if target:
            target.setdefault("Photos", []).append(name)
    elif kind == "4":
        target = next((f for f in STORE.feedback if f["ID"] == p.get("newsid")), None)
        if target:
            target["Photos"].append(name)
            print("Feedback %s photo %s" % (target["ID"], name), flush=True)
    return ok(name)


@route("GET", "/api/replies")
def replies(p):
    mine = sorted([c for c in STORE.comments if c["UserID"] == p.get("userid")], key=lambda c: c["CommentDate"], reverse=True)
    rows = []
    for c in page(mine, p):
        n = STORE.news_item(c["NewsID"]) or {}
        u = STORE.user(c["UserID"]) or {}
        rows.append({"ID": c["ID"], "NewsID": c["NewsID"], "NewsTitle": n.get("NewsTitle", ""), "Comments": c["Comments"],
                     "CommentDate": c["CommentDate"], "PostCount": str(STORE.comment_count(c["NewsID"])),
                     "UserID": c["UserID"], "UserName": u.get("UserName", ""), "UserPhoto": u.get("UserPhoto", "")})
    return ok({"CommentList": rows})


def others_comments_on(user_id):
    return [c for c in STORE.comments if c["UserID"] != user_id
            and str((STORE.news_item(c["NewsID"]) or {}).get("UserID")) == user_id]


@route("GET", "/api/reminds")
def reminds(p):
    latest = {}
    for c in others_comments_on(p.get("userid")):
        latest[c["NewsID"]] = max(latest.get(c["NewsID"], ""), c["CommentDate"])
    ids = sorted(latest, key=latest.get, reverse=True)
    return ok(favorite_rows(page([STORE.news_item(i) for i in ids], p)))


@route("GET", "/api/remindcount")
def remind_count(p):
    since = p.get("lasttime", "")
    count = sum(1 for c in others_comments_on(p.get("userid")) if c["CommentDate"] > since)
    return ok({"Count": count, "Time": now()})


@route("GET", "/api/studylist")
def study_list(p):
    return news_page([n for n in STORE.news if n["FirstClassID"] == 3], dict(p, orderType="0"))


@route("POST", "/api/feedback")
def feedback(p):
    if not p.get("content", "").strip():
        return fail("反馈内容不能为空")
    feedback_id = str(len(STORE.feedback) + 1)
    STORE.feedback.append({"ID": feedback_id, "UserID": p.get("userid"), "Content": p["content"],
                           "Email": p.get("email", ""), "Time": now(), "Photos": []})
    print("Feedback %s from user %s <%s>: %s" % (feedback_id, p.get("userid"), p.get("email", ""), p["content"]), flush=True)
    return ok(feedback_id, "反馈成功")


# ---------------------------------------------------------------- store and pay

@route("GET", "/api/payorder")
def pay_order(p):
    product, _, user_id = p.get("ordernumber", "").rpartition("-")  # the store page names the user in it
    order = next((o for o in STORE.store["products"] if o["OrderNumber"] == product), None)
    if not order or not STORE.user(user_id) or str(round(float(order["Price"]) * 100)) != p.get("amount"):
        return fail("订单不存在或金额不符")
    STORE.orders.append({"OrderNumber": p["ordernumber"], "Product": product, "UserID": user_id, "Paid": False})
    return ok({"appid": "wx-junkao", "partnerid": "1000000001", "prepayid": "wx%d" % int(time.time() * 1000),
               "package": "Sign=WXPay", "noncestr": "%08x" % random.randrange(16 ** 8),
               "timestamp": str(int(time.time())), "sign": "%08X" % zlib.crc32(order["OrderNumber"].encode())})


# ---------------------------------------------------------------- exam

def exam_class(c):
    return {k: c[k] for k in ("ClassID", "ClassLevel", "ClassName", "ClassOrder", "ClassType", "ParentClassID", "UpdateTime")}


def question(question_id):
    return next((q for q in STORE.exam["questions"] if q["QuestionID"] == str(question_id)), None)


def paper(paper_id):
    return next((x for x in STORE.exam["papers"] if x["PaperID"] == str(paper_id)), None)


@route("GET", "/api/examclasses")
def exam_classes(p):
    return ok([exam_class(c) for c in STORE.exam["classes"] if c["ParentClassID"] == "0"])


@route("GET", "/api/examsecondclasses")
def exam_second_classes(p):
    return ok([exam_class(c) for c in page([c for c in STORE.exam["classes"] if c["ParentClassID"] == p.get("classid")], p, 20)])


@route("GET", "/api/exampapers")
def exam_papers(p):
    papers = [x for x in STORE.exam["papers"] if x["ClassID"] == p.get("classid")]
    cls = next((c for c in STORE.exam["classes"] if c["ClassID"] == p.get("classid")), {})
    rows = []
    for x in page(papers, p, 20):
        rows.append(dict({k: x[k] for k in ("PaperID", "PaperName", "PaperStatus", "PaperAddTime", "PaperOrder")},
                         FirstClassID=cls.get("ParentClassID", ""), SecondClassID=x["ClassID"],
                         FirstClassName="", SecondClassName=cls.get("ClassName", ""),
                         ExamCount=str(len({a["UserID"] for a in STORE.answers if a["PaperID"] == x["PaperID"]})),
                         QuestionCount=str(sum(1 for q in STORE.exam["questions"] if q["PaperID"] == x["PaperID"]))))
    return ok({"TotalCount": len(papers), "ExamPaperList": rows})


def question_rows(entries, fields):
    rows = []
    for e in entries:
        q = question(e["QuestionID"]) or {}
        rows.append(dict({k: e[k] for k in fields}, QuestionTitle=q.get("QuestionTitle", ""),
                         PaperID=q.get("PaperID", ""), PaperName=(paper(q.get("PaperID")) or {}).get("PaperName", "")))
    return rows


@route("GET", "/api/examerrors")
def exam_errors(p):
    mine = [e for e in reversed(STORE.exam["errors"]) if e["UserID"] == p.get("userid")]
    return ok({"ExamQuestionErrorList": question_rows(page(mine, p, 20), ("LogID", "UserID", "QuestionID", "UserAnswer", "AddDateTime"))})


@route("GET", "/api/examfavorites")
def exam_favorites(p):
    mine = [f for f in reversed(STORE.exam["favorites"]) if f["UserID"] == p.get("userid")
            and f["FavoriteType"] == p.get("favoritetype", "0")]
    return ok({"ExamQuestionFavoriteList": question_rows(page(mine, p, 20), ("ID", "UserID", "QuestionID", "FavoriteType", "AddDateTime"))})


# ---------------------------------------------------------------- downloads

def download_file(file_id):
    return next((f for f in STORE.downloads["files"] if f["FileID"] == str(file_id)), None)


@route("GET", "/api/downloadtypes")
def download_types(p):
    return ok([{k: t[k] for k in ("BigClass", "SmallClassList")} for t in STORE.downloads["types"]
               if str(t["FileType"]) == p.get("filetype")])


@route("GET", "/api/downloadlist")
def download_list(p):
    files = [f for f in STORE.downloads["files"] if f["FileType"] == p.get("type") and f["ThirdClassID"] == p.get("classid")]
    return ok({"TotalCount": len(files), "DownloadFileList": page(files, p, 15)})


@route("GET", "/api/downloadlog")
def download_log(p):
    f = download_file(p.get("fileid"))
    if not f:
        return fail("文件不存在")
    f["FileDownloadCount"] = str(int(f["FileDownloadCount"]) + 1)
    return ok("true")


def pdf_document(text):
    """A one-page PDF that shows text."""
    stream = "BT /F1 18 Tf 40 760 Td (%s) Tj ET" % text
    objects = ["<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
               "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R "
               "/Resources << /Font << /F1 5 0 R >> >> >>",
               "<< /Length %d >>\nstream\n%s\nendstream" % (len(stream), stream),
               "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out, offsets = "%PDF-1.4\n", []
    for i, body in enumerate(objects):
        offsets.append(len(out))
        out += "%d 0 obj\n%s\nendobj\n" % (i + 1, body)
    xref = len(out)
    out += "xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1)
    out += "".join("%010d 00000 n \n" % o for o in offsets)
    out += "trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref)
    return out.encode("ascii")


@route("GET", "/files/*")
def material_file(p):
    """The file behind a download: a PDF that names it, or a placeholder video of 256 KB; and the
    app's update package, which is placeholder bytes and so fails the app's package check."""
    if p["_path"] == ["junkao.apk"]:
        return "application/vnd.android.package-archive", random.Random("apk").randbytes(64 * 1024)
    kind, path = p["_path"][0], "/".join(p["_path"][1:])
    f = next((f for f in STORE.downloads["files"] if f["FileType"] == kind and f["FilePath"] == path), None)
    if not f:
        return None
    if kind == "pdf":
        return "application/pdf", pdf_document("JunKao material %s" % f["FileID"])
    return "video/mp4", random.Random(f["FileID"]).randbytes(256 * 1024)


def material_page(p, kind):
    f = download_file(p["_path"][0])
    if not f or f["FileType"] != kind:
        return html_page("文件不存在", "")
    script = ("function setDownloadStatus(s){document.getElementById('status').innerHTML="
              "s==1?'已下载':'未下载';}")
    body = ("<p>%s</p><p>大小：%s　下载：%s次</p><p id='status'></p>" % (
        html.escape(f["FileSummary"]), html.escape(f["FileSize"]), f["FileDownloadCount"])
        + link("native://DownloadFile/?fileid=" + f["FileID"], "下载"))
    return html_page(f["FileName"], body, script)


@route("GET", "/download/pdfdetail/*")
def pdf_page(p):
    return material_page(p, "pdf")


@route("GET", "/download/videodetail/*")
def video_page(p):
    return material_page(p, "video")


@route("GET", "/download/filedetail/*")
def shared_video_page(p):
    return material_page(p, "video")


# ---------------------------------------------------------------- pages shown in the app's WebViews

def html_page(title, body, script=""):
    page_text = ("<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' "
                 "content='width=device-width'><title>%s</title><script>%s</script></head>"
                 "<body><h3>%s</h3>%s</body></html>") % (html.escape(title), script, html.escape(title), body)
    return "text/html; charset=utf-8", page_text.encode("utf-8")


def link(href, text):
    return "<p><a href='%s'>%s</a></p>" % (html.escape(href, quote=True), html.escape(text))


def photo_links(photos):
    urls = ["http://localhost:8089/uploads/" + name for name in photos]
    if len(urls) == 1:
        return link("native://OpenImageSingle/?imagesrc=" + urls[0], "查看图片")
    return "".join(link("native://OpenImage/?imagesrclist=%s&imageindex=%d" % (",".join(urls), i), "查看图片%d" % (i + 1))
                   for i in range(len(urls)))


@route("GET", "/Forum/mobiledetail")
def news_detail_page(p):
    n = STORE.news_item(p.get("newsid"))
    if not n:
        return html_page("帖子不存在", "")
    n["HitCount"] += 1
    author = STORE.user(n["UserID"]) or {}
    body = [link("native://OpenUserTopic/?userid=%s" % n["UserID"], author.get("UserName", "")),
            "<p>%s</p>" % html.escape(n["NewsContent"]), photo_links(n.get("Photos", [])),
            link("native://OpenLink/?linkurl=http://localhost:8089/", "军考官网"), "<h4>评论</h4>"]
    for c in [c for c in STORE.comments if c["NewsID"] == str(n["NewsID"])]:
        u = STORE.user(c["UserID"]) or {}
        reply = "native://OpenComment/?newsid=%s&commentid=%s&username=%s&time=%s&content=%s" % (
            n["NewsID"], c["ID"], quote(u.get("UserName", "")), quote(c["CommentDate"]), quote(c["Comments"]))
        body.append("<div><b>%s</b> %s<p>%s</p>%s%s</div>" % (
            html.escape(u.get("UserName", "")), c["CommentDate"], html.escape(c["Comments"]),
            photo_links(c.get("Photos", [])), link(reply, "回复")))
    return html_page(n["NewsTitle"], "".join(body), "function refreshCommentList(){location.reload();}")


def question_block(q):
    options = "".join("<li>%s. %s</li>" % ("ABCD"[i], html.escape(o)) for i, o in enumerate(q["Options"]))
    return "<p>%s</p><ul>%s</ul>" % (html.escape(q["QuestionTitle"]), options)


@route("GET", "/exam/paper/*")
def exam_paper_page(p):
    paper_id, user_id = (p["_path"] + ["", ""])[:2]
    x = paper(paper_id)
    if not x:
        return html_page("试卷不存在", "")
    count = sum(1 for q in STORE.exam["questions"] if q["PaperID"] == paper_id)
    done = len({a["QuestionID"] for a in STORE.answers if a["PaperID"] == paper_id and a["UserID"] == user_id})
    return html_page(x["PaperName"], "<p>共%d题，已答%d题</p>%s" % (count, done, link(
        "native://GoQuestionDetail/?url=exam/answer/%s/%s/1" % (paper_id, user_id), "开始答题")))


@route("GET", "/exam/answer/*")
def exam_answer_page(p):
    """Question n of a paper: its options answer it (a wrong answer goes into the user's wrong-answer
    book), and it can be added to the user's favourites."""
    paper_id, user_id, n = (p["_path"] + ["", "", ""])[:3]
    questions = [q for q in STORE.exam["questions"] if q["PaperID"] == paper_id]
    index = int(n) - 1 if n.isdigit() else -1
    script = "function confirmback(){if(confirm('确定退出答题吗？')){location.href='native://GoPaperDetail';}}"
    if not STORE.user(user_id) or not 0 <= index < len(questions):
        return html_page("题目不存在", link("native://GoPaperDetail", "返回试卷"), script)
    q = questions[index]
    body = [question_block(q)]
    answer = p.get("answer", "")
    if answer:
        STORE.answers.append({"UserID": user_id, "PaperID": paper_id, "QuestionID": q["QuestionID"], "Answer": answer})
        if answer == q["Answer"]:
            body.append("<p>回答正确</p>")
        else:
            STORE.exam["errors"] = [e for e in STORE.exam["errors"]
                                    if not (e["UserID"] == user_id and e["QuestionID"] == q["QuestionID"])]
            STORE.exam["errors"].append({"LogID": str(len(STORE.exam["errors"]) + len(STORE.answers)), "UserID": user_id,
                                         "QuestionID": q["QuestionID"], "UserAnswer": answer, "AddDateTime": now()})
            body.append("<p>回答错误，正确答案：%s</p>" % q["Answer"])
    else:
        body += [link("?answer=" + letter, "选" + letter) for letter in "ABCD"]
    if p.get("favorite") == "1" and not any(f["UserID"] == user_id and f["QuestionID"] == q["QuestionID"]
                                            for f in STORE.exam["favorites"]):
        STORE.exam["favorites"].append({"ID": str(len(STORE.exam["favorites"]) + 1), "UserID": user_id,
                                        "QuestionID": q["QuestionID"], "FavoriteType": "0", "AddDateTime": now()})
    body.append(link("?favorite=1", "收藏本题"))
    if index + 1 < len(questions):
        body.append(link("/exam/answer/%s/%s/%d" % (paper_id, user_id, index + 2), "下一题"))
    body += [link("native://GoPaperList/", "返回试卷列表"), link("native://GoPaperDetail", "返回试卷")]
    return html_page("第%d题" % (index + 1), "".join(body), script)


def exam_saved_page(p, kind, function, done):
    """A favourite or a wrong answer of the user's; its JavaScript function removes it."""
    entries = STORE.exam[kind]
    mine = [e for e in entries if e["UserID"] == p.get("userid") and e["QuestionID"] == p.get("questionid")]
    if p.get("cancel") == "1":
        STORE.exam[kind] = [e for e in entries if e not in mine]
        return html_page(done, "")
    q = question(p.get("questionid"))
    if not q or not mine:
        return html_page("题目不存在", "")
    again = "location.href='/exam/%s?questionid=%s&userid=%s&cancel=1';" % (
        "favoritedetail" if kind == "favorites" else "errordetail", quote(q["QuestionID"]), quote(p.get("userid")))
    body = question_block(q) + "<p>正确答案：%s</p>" % q["Answer"]
    if kind == "errors":
        body += "<p>你的答案：%s</p>" % html.escape(mine[-1]["UserAnswer"])
    return html_page((paper(q["PaperID"]) or {}).get("PaperName", ""), body, "function %s(){%s}" % (function, again))


@route("GET", "/exam/favoritedetail")
def exam_favorite_page(p):
    return exam_saved_page(p, "favorites", "cancelFavorite", "已取消收藏")


@route("GET", "/exam/errordetail")
def exam_error_page(p):
    return exam_saved_page(p, "errors", "cancelError", "已移出错题本")


@route("GET", "/terms")
def terms_page(p):
    body = ("<p>1. 用户注册时应提供真实的手机号码，并妥善保管账号和密码。</p>"
            "<p>2. 用户发表的帖子、评论和图片不得违反法律法规，不得侵犯他人权益。</p>"
            "<p>3. 学习资料仅供个人学习使用，不得转载或用于商业用途。</p>"
            "<button onclick=\"alert('感谢您的阅读')\">我已阅读</button>")
    return html_page("服务条款", body)


@route("GET", "/")
def website_page(p):
    return html_page("军考官网", link("/download/app", "下载“军考”APP") + link("/terms", "服务条款"))


@route("GET", "/forgetpassword")
def forget_password_page(p):
    return html_page("找回密码", "<p>请拨打客服热线，核实注册手机号后重置密码。</p>")


@route("GET", "/download/app")
def app_page(p):
    return html_page("下载“军考”APP", link("/files/junkao.apk", "下载安装包"))


@route("GET", "/store")
def store_page(p):
    user_id = p.get("userid", "")
    products = "".join("<p>%s ￥%s</p>%s" % (html.escape(x["Name"]), x["Price"], link(
        "native://WeChatPay/?ordernumber=%s-%s&amount=%s" % (x["OrderNumber"], user_id, x["Price"]), "微信支付"))
        for x in STORE.store["products"])
    links = [("native://opennews/1", "商城公告"), ("native://openfile", "视频课程"), ("native://openpdf", "学习资料"),
             ("native://openchat", "在线咨询"), ("native://openQQ", "QQ咨询"), ("native://BackToHome/", "返回首页")]
    script = "function gotoOrderList(){location.href='/store/orders?userid=%s';}" % quote(user_id)
    return html_page("军考商城", products + "".join(link(href, text) for href, text in links), script)


@route("GET", "/store/orders")
def order_page(p):
    names = {x["OrderNumber"]: x["Name"] for x in STORE.store["products"]}
    rows = "".join("<p>%s %s %s</p>" % (o["OrderNumber"], html.escape(names[o["Product"]]), "已支付" if o["Paid"] else "未支付")
                   for o in STORE.orders if o["UserID"] == p.get("userid")) or "<p>暂无订单</p>"
    return html_page("我的订单", rows + link("native://BackToHome/", "返回首页"))


@route("GET", "/chat")
def chat_page(p):
    u = STORE.user(p.get("userid")) or {}
    return html_page("群聊", "<p>%s 已进入群聊</p>" % html.escape(u.get("UserName", "")))


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def do_GET(self):
        self.dispatch("GET")

    def do_HEAD(self):
        self.dispatch("HEAD")

    def do_POST(self):
        self.dispatch("POST")

    def dispatch(self, method):
        url = urlsplit(self.path)
        path = url.path.rstrip("/") or "/"
        params = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        files = {}
        if method == "POST":
            params.update(self.read_form(files))
        verb = method if method != "HEAD" else "GET"
        handler = ROUTES.get((verb, path))
        parts = path.split("/")
        for i in range(len(parts) - 1, 1, -1):  # "/exam/paper/*" answers "/exam/paper/1101/1"
            if handler:
                break
            handler = ROUTES.get((verb, "/".join(parts[:i]) + "/*"))
            if handler:
                params["_path"] = parts[i:]
        try:
            with LOCK:
                if handler:
                    result = handler(dict(params, _files=files) if files else params)
                else:
                    result = static(path, params)
        except Exception as error:  # a bad request gets a failure envelope, not a dead server
            self.log_error("%s failed: %r", self.path, error)
            result = fail("请求参数错误")
        ranged = self.headers.get("Range", "").startswith("bytes=") and isinstance(result, tuple)
        if result is None:
            self.send(404, "text/plain; charset=utf-8", b"not found", method)
        elif ranged:  # a paused download continues from where it stopped
            start = int(self.headers["Range"][6:].split("-")[0] or 0)
            self.send(206, result[0], result[1][start:], method)
        elif isinstance(result, tuple):
            self.send(200, result[0], result[1], method)
        else:
            self.send(200, "application/json; charset=utf-8",
                      json.dumps(result, ensure_ascii=False).encode("utf-8"), method)

    def read_form(self, files):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length)
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("multipart/form-data"):
            message = BytesParser(policy=HTTP).parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
            fields = {}
            for part in message.iter_parts():
                name = part.get_param("name", header="content-disposition")
                if part.get_filename():
                    files[name] = (part.get_filename(), part.get_payload(decode=True))
                else:
                    fields[name] = part.get_payload(decode=True).decode("utf-8")
            return fields
        return {k: v[0] for k, v in parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items()}

    def send(self, status, ctype, body, method):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if method != "HEAD" and ctype.startswith("video/"):  # as over a mobile network: 512 KB a second
            for start in range(0, len(body), 16 * 1024):
                self.wfile.write(body[start:start + 16 * 1024])
                time.sleep(1 / 32)
        elif method != "HEAD":
            self.wfile.write(body)


# ---------------------------------------------------------------- pictures, files and pages

def png(rgb, width=64, height=64):
    """A solid-colour PNG."""
    row = b"\x00" + bytes(rgb) * width
    raw = row * height

    def chunk(tag, data):
        return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def static(path, params):
    name = path.rsplit("/", 1)[-1]
    if name in STORE.uploads:
        return "image/jpeg", STORE.uploads[name]
    if path.endswith((".png", ".jpg")):
        seed = zlib.crc32(path.encode("utf-8"))
        colour = (64 + seed % 160, 64 + (seed >> 8) % 160, 64 + (seed >> 16) % 160)
        return ("image/png", png(colour, 320, 120)) if "/focuspic/" in path else ("image/png", png(colour))
    return None


def main():
    port = int(os.environ.get("PORT", "8089"))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stand-in server on http://localhost:%d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
