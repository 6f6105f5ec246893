# Stand-in for the community app's backend (https://backend.example in the app),
# SMS gateway included, for local runs and tests. State is in memory, seeded from seed.json.
# Usage: python3 stubs/backend.py [port]   (default 8080, 0 = any free port; binds 127.0.0.1)
# Stdout: "LISTEN <port>" once listening, "SMS <phone>: <code>" for every code sent.
import email.parser
import email.policy
import json
import os
import re
import secrets
import sys
import threading
import traceback
from datetime import date, datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

LOCK = threading.RLock()
SEED = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json"), encoding="utf-8"))
COMMUNITY = SEED["community"]
HOUSES = {h["id"]: h for h in SEED["houses"]}
STATUS_LABELS = {"new": "待受理", "accepted": "已受理", "processing": "处理中",
                 "done": "已完成", "closed": "已关闭", "canceled": "已取消"}
NICKNAMES = {u["phone"]: u["nickname"] for u in SEED["users"]}
DEFAULT_NICK = "栖邻业主"


def out(line):
    print(line, flush=True)


def now():
    return datetime.now().strftime("%Y-%m-%d %H:%M")


def label(h):
    return f"{h['building']}栋{h['unit']}单元{h['room']}"


def place(house_id):
    h = HOUSES.get(house_id)
    return {k: (h[k] if h else "") for k in ("building", "unit", "room")}


# ---- state ----
users = {}      # phone -> {phone, nickname}
binds = []      # {bind_id, user, house_id, is_default}, in binding order
codes = {}      # phone -> last SMS code sent
tokens = {}     # token -> phone
bills = {b["id"]: dict(b) for b in SEED["bills"]}
announcements = {a["id"]: dict(a) for a in SEED["announcements"]}
posts = {p["id"]: json.loads(json.dumps(p)) for p in SEED["posts"]}
expresses = [dict(e) for e in SEED["expresses"]]
repairs = {r["id"]: dict(r, **place(r["house_id"])) for r in SEED["repairs"]}
visitors = {v["id"]: dict(v, **place(v["house_id"])) for v in SEED["visitors"]}
counters = {"bind": 0, "post": max(posts, default=0), "repair": max(repairs, default=0),
            "visitor": max(visitors, default=0)}


def next_id(kind):
    counters[kind] += 1
    return counters[kind]


def get_user(phone):
    if phone not in users:
        users[phone] = {"phone": phone, "nickname": NICKNAMES.get(phone, "")}
    return users[phone]


def add_bind(phone, house_id):
    mine = user_binds(phone)
    role = "member" if any(b["house_id"] == house_id for b in binds) else "owner"
    b = {"bind_id": next_id("bind"), "user": phone, "house_id": house_id,
         "is_default": 0 if mine else 1, "role": role}
    binds.append(b)
    return b


def user_binds(phone):
    return [b for b in binds if b["user"] == phone]


def user_house_ids(phone):
    return {b["house_id"] for b in user_binds(phone)}


def default_house(phone):
    for b in user_binds(phone):
        if b["is_default"]:
            return HOUSES[b["house_id"]]
    return None


def display_name(phone):
    return users[phone]["nickname"] or DEFAULT_NICK


for u in SEED["users"]:
    get_user(u["phone"])
    for hid in u["houses"]:
        add_bind(u["phone"], hid)


def ok(message, data=None):
    return 0, message, data


def fail(code, message):
    return code, message, None


# ---- auth and user ----
def sms_send(phone, body):
    p = str(body.get("phone", "")).strip()
    if not re.fullmatch(r"1[3-9]\d{9}", p):
        return fail(400, "手机号格式错误")
    codes[p] = f"{secrets.randbelow(10 ** 6):06d}"
    out(f"SMS {p}: {codes[p]}")
    return ok("验证码已发送")


def sms_login(phone, body):
    p, c = str(body.get("phone", "")).strip(), str(body.get("code", "")).strip()
    if not c or codes.get(p) != c:
        return fail(400, "验证码错误")
    del codes[p]
    get_user(p)
    token = secrets.token_hex(16)
    tokens[token] = p
    return ok("登录成功", {"token": token})


def profile(phone, body):
    u = users[phone]
    return ok("成功", {"nickname": u["nickname"], "phone": u["phone"]})


def house_list(phone, body):
    res = []
    for b in user_binds(phone):
        h = HOUSES[b["house_id"]]
        res.append({"bind_id": b["bind_id"], "house_id": h["id"], "community_name": COMMUNITY["name"],
                    "label": label(h), "building": h["building"], "unit": h["unit"], "room": h["room"],
                    "address": COMMUNITY["name"] + label(h), "area": h["area"],
                    "is_default": b["is_default"], "role": b["role"]})
    return ok("成功", res)


def house_bind(phone, body):
    want = [str(body.get(k, "")).strip() for k in ("building", "unit", "room")]
    house = None
    if str(body.get("community_id", "")).strip() == str(COMMUNITY["id"]):
        house = next((h for h in HOUSES.values() if [h["building"], h["unit"], h["room"]] == want), None)
    if house is None:
        return fail(404, "房屋不存在")
    if house["id"] in user_house_ids(phone):
        return fail(400, "已绑定该房屋")
    b = add_bind(phone, house["id"])
    return ok("绑定成功", {"bind_id": b["bind_id"], "house_id": house["id"],
                         "is_default": b["is_default"], "role": b["role"]})


def house_default(phone, body, bind_id):
    mine = user_binds(phone)
    if not any(b["bind_id"] == bind_id for b in mine):
        return fail(404, "绑定不存在")
    for b in mine:
        b["is_default"] = 1 if b["bind_id"] == bind_id else 0
    return ok("已设为默认", {"bind_id": bind_id})


# ---- bills ----
def my_bills(phone):
    hids = user_house_ids(phone)
    return [b for b in bills.values() if b["house_id"] in hids]


def bill_summary(phone, body):
    unpaid = [b for b in my_bills(phone) if b["status"] in ("unpaid", "overdue")]
    return ok("成功", {"unpaid_amount": round(sum((b["amount"] for b in unpaid), 0.0), 2),
                     "unpaid_count": len(unpaid),
                     "paid_count": sum(1 for b in my_bills(phone) if b["status"] == "paid")})


def bill_list(phone, body):
    rows = sorted(my_bills(phone), key=lambda b: b["id"])
    rows.sort(key=lambda b: b["period"], reverse=True)
    return ok("成功", [dict({k: b[k] for k in ("id", "type_label", "period", "amount", "status", "deadline")},
                          **place(b["house_id"])) for b in rows])


def bill_pay(phone, body, bill_id):
    b = bills.get(bill_id)
    if b is None or b["house_id"] not in user_house_ids(phone):
        return fail(404, "账单不存在")
    if b["status"] == "paid":
        return fail(400, "账单已缴清")
    b["status"] = "paid"
    return ok("缴费成功", {"id": bill_id, "status": "paid"})


# ---- community ----
def announce_list(phone, body):
    rows = sorted(announcements.values(), key=lambda a: (a["pinned"], a["publish_at"], a["id"]), reverse=True)
    return ok("成功", [{"id": a["id"], "title": a["title"], "pinned": a["pinned"],
                      "community_name": COMMUNITY["name"], "publish_at": a["publish_at"]} for a in rows])


def announce_detail(phone, body, aid):
    a = announcements.get(aid)
    if a is None:
        return fail(404, "公告不存在")
    return ok("成功", {"id": a["id"], "title": a["title"], "community_name": COMMUNITY["name"],
                     "publish_at": a["publish_at"], "content": a["content"]})


def post_list(phone, body):
    rows = sorted(posts.values(), key=lambda p: p["id"], reverse=True)
    return ok("成功", [{k: p[k] for k in ("id", "content", "nickname", "created_at")} for p in rows])


def post_detail(phone, body, pid):
    p = posts.get(pid)
    if p is None:
        return fail(404, "帖子不存在")
    return ok("成功", {k: p[k] for k in ("id", "nickname", "created_at", "building", "content", "like_count", "comments")})


def post_create(phone, body):
    content = str(body.get("content") or "").strip()
    if not content:
        return fail(400, "内容不能为空")
    h = default_house(phone)
    pid = next_id("post")
    posts[pid] = {"id": pid, "nickname": display_name(phone), "created_at": now(),
                  "building": h["building"] if h else "", "content": content, "like_count": 0, "comments": []}
    return ok("发布成功", {"id": pid})


def post_like(phone, body, pid):
    p = posts.get(pid)
    if p is None:
        return fail(404, "帖子不存在")
    p["like_count"] += 1
    return ok("点赞成功", {"id": pid, "like_count": p["like_count"]})


def post_comment(phone, body, pid):
    p = posts.get(pid)
    if p is None:
        return fail(404, "帖子不存在")
    content = str(body.get("content") or "").strip()
    if not content:
        return fail(400, "内容不能为空")
    p["comments"].append({"nickname": display_name(phone), "content": content, "created_at": now()})
    return ok("评论成功", {"id": pid, "comment_count": len(p["comments"])})


def express_list(phone, body):
    hids = user_house_ids(phone)
    rows = sorted((e for e in expresses if e["house_id"] in hids), key=lambda e: (e["arrived_at"], e["id"]), reverse=True)
    return ok("成功", [{k: e[k] for k in ("id", "company", "tracking_no", "shelf_no", "arrived_at", "status")} for e in rows])


# ---- door, repairs, visitors ----
def door_qrcode(phone, body):
    return ok("成功", {"code": secrets.token_hex(6), "expires_in": SEED["settings"]["qrcode_expires_in"]})


REPAIR_LIST_KEYS = ("id", "title", "category", "status", "created_at", "building", "unit", "room", "handler_note")


def repair_list(phone, body):
    rows = sorted((r for r in repairs.values() if r["user"] == phone), key=lambda r: r["id"], reverse=True)
    return ok("成功", [{k: r[k] for k in REPAIR_LIST_KEYS} for r in rows])


def repair_create(phone, body):
    title = str(body.get("title") or "").strip()
    if not title:
        return fail(400, "请填写标题")
    h = default_house(phone)
    rid = next_id("repair")
    repairs[rid] = {"id": rid, "user": phone, "house_id": h["id"] if h else None,
                    "category": str(body.get("category") or "").strip(), "title": title,
                    "description": str(body.get("description") or "").strip(), "status": "new",
                    "created_at": now(), "handler_note": "", "image_count": int(body.get("_image_count", 0)),
                    **place(h["id"] if h else None)}
    return ok("提交成功", {"id": rid})


def my_repair(phone, rid):
    r = repairs.get(rid)
    return r if r is not None and r["user"] == phone else None


def repair_detail(phone, body, rid):
    r = my_repair(phone, rid)
    if r is None:
        return fail(404, "工单不存在")
    keys = REPAIR_LIST_KEYS + ("description", "image_count")
    return ok("成功", dict({k: r[k] for k in keys}, status_label=STATUS_LABELS.get(r["status"], r["status"])))


def repair_cancel(phone, body, rid):
    r = my_repair(phone, rid)
    if r is None:
        return fail(404, "工单不存在")
    if r["status"] != "new":
        return fail(400, "当前状态不可取消")
    r["status"] = "canceled"
    return ok("已取消", {"id": rid, "status": "canceled"})


def visitor_list(phone, body):
    today = date.today().isoformat()
    res = []
    for v in sorted((v for v in visitors.values() if v["user"] == phone), key=lambda v: v["id"], reverse=True):
        row = {k: v[k] for k in ("id", "name", "phone", "valid_date", "building", "unit", "room", "status", "pass_token")}
        if v["status"] == "valid" and v["valid_date"] < today:
            row["status"] = "expired"
        res.append(row)
    return ok("成功", res)


def visitor_create(phone, body):
    try:
        hid = int(body.get("house_id"))
    except (TypeError, ValueError):
        hid = None
    if hid not in user_house_ids(phone):
        return fail(400, "请先绑定房屋")
    name = str(body.get("name") or "").strip()
    if not name:
        return fail(400, "请填写访客姓名")
    valid_date = str(body.get("valid_date") or "").strip()
    try:
        if not re.fullmatch(r"\d{4}-\d{2}-\d{2}", valid_date):
            raise ValueError
        datetime.strptime(valid_date, "%Y-%m-%d")
    except ValueError:
        return fail(400, "日期格式错误")
    vid = next_id("visitor")
    visitors[vid] = {"id": vid, "user": phone, "house_id": hid, "name": name,
                     "phone": str(body.get("phone") or "").strip(), "valid_date": valid_date,
                     "status": "valid", "pass_token": secrets.token_hex(4).upper(), **place(hid)}
    return ok("通行证已生成", {"id": vid, "pass_token": visitors[vid]["pass_token"]})


def visitor_cancel(phone, body, vid):
    v = visitors.get(vid)
    if v is None or v["user"] != phone:
        return fail(404, "通行证不存在")
    v["status"] = "revoked"
    return ok("已撤销", {"id": vid, "status": "revoked"})


AUTH_FREE = {sms_send, sms_login}
ROUTES = [(m, re.compile("/api/v1/" + p), f) for m, p, f in [
    ("POST", r"auth/sms/send", sms_send), ("POST", r"auth/sms/login", sms_login),
    ("GET", r"user/profile", profile), ("GET", r"user/houses", house_list),
    ("POST", r"user/houses/bind", house_bind), ("POST", r"user/houses/(\d+)/default", house_default),
    ("GET", r"bills/summary", bill_summary), ("GET", r"bills", bill_list), ("POST", r"bills/(\d+)/pay", bill_pay),
    ("GET", r"community/announcements", announce_list), ("GET", r"community/announcements/(\d+)", announce_detail),
    ("GET", r"community/posts", post_list), ("POST", r"community/posts", post_create),
    ("GET", r"community/posts/(\d+)", post_detail), ("POST", r"community/posts/(\d+)/like", post_like),
    ("POST", r"community/posts/(\d+)/comments", post_comment), ("GET", r"community/expresses", express_list),
    ("GET", r"door/qrcode", door_qrcode), ("GET", r"repairs", repair_list), ("POST", r"repairs", repair_create),
    ("GET", r"repairs/(\d+)", repair_detail), ("POST", r"repairs/(\d+)/cancel", repair_cancel),
    ("GET", r"visitors", visitor_list), ("POST", r"visitors", visitor_create),
    ("POST", r"visitors/(\d+)/cancel", visitor_cancel)]]


def parse_body(ctype, raw):
    """JSON object, or the fields of a multipart/form-data body (image parts counted in _image_count)."""
    if ctype.lower().startswith("multipart/form-data"):
        msg = email.parser.BytesParser(policy=email.policy.default).parsebytes(
            b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + raw)
        if not msg.is_multipart():
            raise ValueError("bad multipart")
        fields, images = {}, 0
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            if part.get_filename() is not None or name == "images":
                images += 1
            elif name:
                fields[name] = (part.get_payload(decode=True) or b"").decode("utf-8", "replace")
        fields["_image_count"] = images
        return fields
    body = json.loads(raw.decode("utf-8")) if raw.strip() else {}
    if not isinstance(body, dict):
        raise ValueError("not an object")
    body.pop("_image_count", None)
    return body


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        pass

    def reply(self, status, code, message, data=None):
        payload = json.dumps({"code": code, "message": message, "data": data}, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def handle_any(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        path = urlsplit(self.path).path.rstrip("/")
        route = next(((f, m) for meth, rx, f in ROUTES if meth == self.command
                      for m in [rx.fullmatch(path)] if m), None)
        auth = self.headers.get("Authorization", "")
        with LOCK:
            phone = tokens.get(auth[7:].strip()) if auth.startswith("Bearer ") else None
            if phone is None and (route is None or route[0] not in AUTH_FREE):
                return self.reply(401, 401, "未登录")
            if route is None:
                return self.reply(404, 404, "接口不存在")
            func, m = route
            try:
                body = parse_body(self.headers.get("Content-Type", ""), raw)
            except (ValueError, UnicodeDecodeError):
                return self.reply(200, 400, "参数错误")
            try:
                code, message, data = func(phone, body, *[int(g) for g in m.groups()])
            except Exception:
                traceback.print_exc()
                return self.reply(500, 500, "服务器错误")
        self.reply(200, code, message, data)

    do_GET = do_POST = do_PUT = do_DELETE = handle_any


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    out(f"LISTEN {server.server_address[1]}")
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
