#!/usr/bin/env python3
"""Stand-in for the platform server that the social half (com.quatetix) talks to: its XML-over-HTTP
actions, its images and its web pages. Python 3 standard library only.

Start: python3 stubs/server/server.py [PORT]   (PORT defaults to $XHRD_PORT, else 8765; listens on
127.0.0.1, matching the app's default base URL http://localhost:8765/).
Data: data/*.json and data/images/ are read at start. Tokens, logins, follows and replies change in memory
only; nothing is written back.

POST <action> with <request><reqHeader><reqCode/><tokenId/></reqHeader><reqBody>...</reqBody></request>;
every reply is <response><rspHeader><rspCode/><rspDesc/></rspHeader><rspBody>...</rspBody></response>.
Every action but the token one needs a token this server issued, else rspCode 10100003.
GET pic/<name> serves an image; GET page/<code>.action?... a plain HTML page (URLUtil's codes).
GET update/<name> serves a file of data/update/ (also the reader's update server: its update file
android_update.xml, with its versions and push list, and the pages it links to; {base} in a file
becomes this server's address).
To add an action: write a function (req, body, base) and name it in ACTIONS.
"""
import html
import json
import os
import re
import secrets
import sys
import threading
import time
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')


def load(name):
	with open(os.path.join(DATA, name), encoding='utf-8') as f:
		return json.load(f)


USERS = {u['v8Id']: u for u in load('users.json')}
PRODUCTS = {p['productId']: p for p in load('products.json')}
CATEGORIES = load('categories.json')
ADS = load('ads.json')
PAGES = load('pages.json')
FOLLOWS = {k: set(v) for k, v in load('follows.json').items()}
FEEDS = {f['userFeedId']: f for f in load('feeds.json')}
CHATS = load('chats.json')
TOKENS = {}  # token -> v8Id of the user logged in with it, or None
LOCK = threading.Lock()

DESC = {
	'00000000': '成功', '10000001': '请求格式错误', '10100001': '用户名或密码错误',
	'10100003': '令牌无效', '10100004': '未登录', '10200001': '分类不存在',
	'10300001': '已经关注', '10300002': '没有关注', '10300003': '用户不存在',
	'10400001': '动态不存在', '10400002': '内容不能为空',
}


class Fail(Exception):
	def __init__(self, code):
		self.code = code


def add(parent, tag, text):
	ET.SubElement(parent, tag).text = text
	return parent


def field(req, name):
	return req.findtext('reqBody/' + name) or ''


def token_user(req):
	"""The v8Id logged in with the request's token (None if only issued); 10100003 if unknown."""
	with LOCK:
		token = req.findtext('reqHeader/tokenId') or ''
		if token not in TOKENS:
			raise Fail('10100003')
		return TOKENS[token]


def logged_in(req):
	me = token_user(req)
	if me is None:
		raise Fail('10100004')
	return me


def user_by(key, value):
	for u in USERS.values():
		if value and u.get(key) == value:
			return u
	raise Fail('10300003')


def pic(base, name):
	return base + 'pic/' + name


# ---- actions ----

def get_token(req, body, base):
	token = secrets.token_hex(16)
	with LOCK:
		TOKENS[token] = None
	add(body, 'tokenId', token)


def user_login(req, body, base):
	token_user(req)
	name, password = field(req, 'loginName'), field(req, 'password').lower()
	u = next((u for u in USERS.values() if name and u.get('loginName') == name and u.get('password') == password), None)
	if u is None:
		raise Fail('10100001')
	with LOCK:
		TOKENS[req.findtext('reqHeader/tokenId')] = u['v8Id']
	add(add(body, 'v8Id', u['v8Id']), 'v8Name', u['v8Name'])


def ad_link(ad, base):
	"""picLink: pseudo-tags as text (the app reads them with indexOf), or a URL for type O."""
	def tags(*pairs):
		return ''.join('<%s>%s</%s>' % (t, v, t) for t, v in pairs)
	kind = ad['advertType']
	if kind == 'P':
		p = PRODUCTS[ad['productId']]
		return tags(('productId', p['productId']), ('productConsistType', p['consistType']), ('productName', p['productName']))
	if kind == 'V':
		u = USERS[ad['v8Id']]
		return tags(('v8Id', u['v8Id']), ('v8Name', u['v8Name']), ('v8UserType', u['v8UserType']))
	if kind == 'F':
		return tags(('type', ad['rankType']), ('termCateId', ad['termCateId']), ('name', CATEGORIES[ad['termCateId']]['name']))
	return base + ad['url']


def ad_list(req, body, base):
	token_user(req)
	lst = ET.SubElement(body, 'advertisementList')
	for ad in ADS.get(field(req, 'adType'), []):
		item = ET.SubElement(lst, 'advertisementItem')
		add(add(add(item, 'picURL', pic(base, ad['picURL'])), 'picLink', ad_link(ad, base)), 'advertType', ad['advertType'])


def category_content(req, body, base):
	token_user(req)
	q = req.find('reqBody/categoryContentQB')
	kind, cate = q.findtext('type'), q.findtext('termCateId')
	start, end = int(q.findtext('pageInfo/startIndex')), int(q.findtext('pageInfo/endIndex'))
	c = CATEGORIES.get(cate)
	if c is None or c['type'] != kind:
		raise Fail('10200001')
	items = c['items'][max(start, 1) - 1:end]
	if kind == 'SP':
		lst = ET.SubElement(body, 'complexProductList')
		for p in (PRODUCTS[i] for i in items):
			e = ET.SubElement(lst, 'complexProduct')
			for t in ('productId', 'consistType', 'prodTypeId', 'productName'):
				add(e, t, p[t])
			add(e, 'termSmallIco', pic(base, p['termSmallIco']))
	else:
		lst = ET.SubElement(body, 'v8List')
		for u in (USERS[i] for i in items):
			e = ET.SubElement(lst, 'v8Info')
			add(add(add(e, 'v8Id', u['v8Id']), 'v8Name', u['v8Name']), 'v8Ico', pic(base, u['v8Ico']))
			add(e, 'v8Url', base + 'page/12.action?v8Id=' + quote(u['v8Id']))
			add(add(add(e, 'v8UserType', u['v8UserType']), 'sex', u['sex']), 'v8Sign', u['v8Sign'])


def follow(me, v8Id):
	with LOCK:
		followed = FOLLOWS.setdefault(me, set())
		if v8Id in followed:
			raise Fail('10300001')
		followed.add(v8Id)


def add_friend(req, body, base):
	follow(logged_in(req), user_by('userId', field(req, 'userId'))['v8Id'])


def cancle_or_follow(req, body, base):
	me = logged_in(req)
	v8Id = user_by('v8Id', field(req, 'v8Id'))['v8Id']
	op = field(req, 'operType')
	if op == 'F':
		follow(me, v8Id)
	elif op == 'C':
		with LOCK:
			if v8Id not in FOLLOWS.get(me, ()):
				raise Fail('10300002')
			FOLLOWS[me].discard(v8Id)
	else:
		raise Fail('10000001')


# feeds: a reply is a feed whose upFeedId names the feed it answers; @names and 《names》 in the text
# are looked up among the users and products ("-1" when there is none)
MENTION = re.compile('@([\u4e00-\u9fa5A-Za-z0-9_-]+)')
BOOK = re.compile('《(.*?)》')


def goods_xml(parent, tag, goods, base):
	lst = ET.SubElement(parent, tag)
	for name, p in goods:
		e = ET.SubElement(lst, 'goodsInfo')
		add(add(e, 'goodsId', p['productId'] if p else '-1'), 'goodsName', name)
		if p:
			add(add(e, 'goodsType', p['consistType']), 'goodsPic', pic(base, p['termSmallIco']))


def feed_xml(parent, f, base):
	e = ET.SubElement(parent, 'userFeed')
	u = USERS[f['v8Id']]
	for t, v in (('userFeedId', f['userFeedId']), ('userFeedTypeId', f['userFeedTypeId']), ('partyObjectId', u['v8Id']),
			('v8NickName', u['v8Name']), ('v8UserType', u['v8UserType']), ('v8IcoUrl', pic(base, u['v8Ico'])),
			('createDate', f['createDate'])):
		add(e, t, v)
	c = add(ET.SubElement(e, 'feedContent'), 'content', f['content'])
	text = f['content']
	up = FEEDS.get(f.get('upFeedId'))
	if f.get('feedPic'):
		add(c, 'feedPic', pic(base, f['feedPic']))
	elif up and up.get('feedPic'):
		add(c, 'headPic', pic(base, up['feedPic']))
	if up:
		nick = USERS[up['v8Id']]['v8Name']
		add(add(add(c, 'upFeedId', up['userFeedId']), 'upNickName', nick), 'upMessage', up['content'])
		text += '@%s:%s' % (nick, up['content'])
	ats = ET.SubElement(c, 'atV8Infos')
	for name in dict.fromkeys(MENTION.findall(text)):
		m = next((x for x in USERS.values() if x['v8Name'] == name), None)
		add(add(add(ET.SubElement(ats, 'atV8Info'), 'v8Id', m['v8Id'] if m else '-1'), 'v8Name', name), 'v8Type', m['v8UserType'] if m else '')
	goods_xml(c, 'goodsInfos', [(PRODUCTS[i]['productName'], PRODUCTS[i]) for i in f.get('goods', [])], base)
	goods_xml(c, 'outGoodsInfos', [(n, next((p for p in PRODUCTS.values() if p['productName'] == n), None))
		for n in dict.fromkeys(BOOK.findall(text))], base)


def feed_by_id(req):
	f = FEEDS.get(field(req, 'userFeedId'))
	if f is None:
		raise Fail('10400001')
	return f


def feed_detail(req, body, base):
	token_user(req)
	with LOCK:
		feed_xml(body, feed_by_id(req), base)


def reply_list(req, body, base):
	token_user(req)
	start, end = int(field(req, 'pageInfo/startIndex')), int(field(req, 'pageInfo/endIndex'))
	with LOCK:
		fid = feed_by_id(req)['userFeedId']
		replies = sorted((f for f in FEEDS.values() if f.get('upFeedId') == fid), key=lambda f: f['createDate'], reverse=True)
		lst = ET.SubElement(body, 'userFeedList')
		for f in replies[max(start, 1) - 1:end]:
			feed_xml(lst, f, base)


def reply_feed(req, body, base):
	me = logged_in(req)
	content = field(req, 'content').strip()
	if not content:
		raise Fail('10400002')
	with LOCK:
		up = feed_by_id(req)
		fid = 'F%d' % (2001 + len(FEEDS))
		FEEDS[fid] = {'userFeedId': fid, 'userFeedTypeId': up['userFeedTypeId'], 'upFeedId': up['userFeedId'],
			'v8Id': me, 'createDate': time.strftime('%Y%m%d%H%M%S'), 'content': content}
	add(body, 'userFeedId', fid)


def chat_list(req, body, base):
	"""One row per user I exchanged messages with, newest first: the last message and how many of theirs I
	have not read."""
	me = logged_in(req)
	rows = {}
	for m in sorted(CHATS, key=lambda m: m['time']):
		if me in (m['from'], m['to']):
			other = m['to'] if m['from'] == me else m['from']
			row = rows.setdefault(other, {'new': 0})
			row['last'], row['time'] = m['content'], m['time']
			row['new'] += m['to'] == me and not m['read']
	lst = ET.SubElement(body, 'dhChatList')
	for other, row in sorted(rows.items(), key=lambda r: r[1]['time'], reverse=True):
		u = USERS[other]
		e = add(add(ET.SubElement(lst, 'dhChat'), 'chatId', other), 'nickName', u['v8Name'])
		add(add(add(e, 'ico', pic(base, u['v8Ico'])), 'lastMessageContent', row['last']), 'newMessageNum', str(row['new']))


ACTIONS = {
	'uc/operateCenterAction!getTokenId.action': get_token,
	'uc/operateCenterAction!userLogin.action': user_login,
	'square/V8SquareSVR!advertisementV8List2.action': ad_list,
	'square/CategoryContentSvr!queryCategoryContent.action': category_content,
	'weiba/FollowSvr!addFriend.action': add_friend,
	'weiba/FollowSvr!cancleOrFollow.action': cancle_or_follow,
	'weiba/UserFeedSvr!queryUserFeedDetail.action': feed_detail,
	'weiba/UserFeedSvr!queryReplyFeedList.action': reply_list,
	'weiba/UserFeedSvr!replyUserFeed.action': reply_feed,
	'weiba/MessageSvr!queryDHChatList.action': chat_list,
}


# ---- web pages: None means 404 ----

def link(code, key, value, text):
	return '<a href="%s.action?%s=%s">%s</a>' % (code, key, quote(value), html.escape(text))


def user_page(q):
	u = USERS.get(q.get('v8Id', ''))
	if u is None:
		return None
	with LOCK:
		followed = sorted(FOLLOWS.get(u['v8Id'], ()))
		fans = sum(u['v8Id'] in s for s in FOLLOWS.values())
	return ('<h2>%s</h2><img src="../pic/%s" width="48"><p>%s</p><p>粉丝 %d</p><h3>关注</h3><ul>%s</ul>'
		% (html.escape(u['v8Name']), u['v8Ico'], html.escape(u['v8Sign']), fans,
			''.join('<li>%s</li>' % link(12, 'v8Id', v, USERS[v]['v8Name']) for v in followed)))


def product_page(q):
	p = PRODUCTS.get(q.get('productId', ''))
	if p is None:
		return None
	cates = [c for c, v in CATEGORIES.items() if p['productId'] in v['items']]
	return ('<h2>%s</h2><img src="../pic/%s" width="48"><p>分类：%s</p>'
		% (html.escape(p['productName']), p['termSmallIco'],
			'、'.join(link(76, 'termCateId', c, CATEGORIES[c]['name']) for c in cates)))


def rank_page(q):
	c = CATEGORIES.get(q.get('termCateId', ''))
	if c is None:
		return None
	if c['type'] == 'SP':
		rows = [link(7, 'productId', i, PRODUCTS[i]['productName']) for i in c['items']]
	else:
		rows = [link(12, 'v8Id', i, USERS[i]['v8Name']) for i in c['items']]
	return '<h2>%s</h2><ol>%s</ol>' % (html.escape(q.get('rankName') or c['name']), ''.join('<li>%s</li>' % r for r in rows))


def page(code, q):
	if code not in PAGES:
		return None
	if code in ('1', '12') or (code in ('17', '26') and 'v8Id' in q):
		content = user_page(q)
	elif code == '7':
		content = product_page(q)
	elif code in ('75', '76'):
		content = rank_page(q)
	else:
		content = ''
	if content is None:
		return None
	title = html.escape(PAGES[code])
	return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body><h1>%s</h1>%s</body></html>'
		% (title, title, content))


class Handler(BaseHTTPRequestHandler):
	def send(self, status, kind, data):
		self.send_response(status)
		self.send_header('Content-Type', kind)
		self.send_header('Content-Length', str(len(data)))
		self.end_headers()
		self.wfile.write(data)

	def do_POST(self):
		action = ACTIONS.get(urlsplit(self.path).path.lstrip('/'))
		data = self.rfile.read(int(self.headers.get('Content-Length', 0)))
		if action is None:
			return self.send(404, 'text/plain; charset=utf-8', b'unknown action')
		root = ET.Element('response')
		header = ET.SubElement(root, 'rspHeader')
		body = ET.SubElement(root, 'rspBody')
		code = '00000000'
		try:
			action(ET.fromstring(data), body, 'http://%s/' % self.headers.get('Host'))
		except Fail as f:
			code = f.code
		except (ET.ParseError, AttributeError, TypeError, ValueError):
			code = '10000001'
		if code != '00000000':
			body.clear()
		add(add(header, 'rspCode', code), 'rspDesc', DESC[code])
		self.send(200, 'text/xml; charset=utf-8', ET.tostring(root, encoding='utf-8', xml_declaration=True))

	def do_GET(self):
		url = urlsplit(self.path)
		parts = url.path.strip('/').split('/')
		if len(parts) == 2 and parts[0] == 'pic':
			path = os.path.join(DATA, 'images', os.path.basename(parts[1]))
			if os.path.isfile(path):
				with open(path, 'rb') as f:
					return self.send(200, 'image/png', f.read())
		elif len(parts) == 2 and parts[0] == 'update':
			path = os.path.join(DATA, 'update', os.path.basename(parts[1]))
			if os.path.isfile(path):
				with open(path, 'rb') as f:
					data = f.read().replace(b'{base}', ('http://%s/' % self.headers.get('Host')).encode())
				return self.send(200, 'text/xml; charset=utf-8' if path.endswith('.xml') else 'text/html; charset=utf-8', data)
		elif len(parts) == 2 and parts[0] == 'page' and parts[1].endswith('.action'):
			q = {k: v[0] for k, v in parse_qs(url.query).items()}
			text = page(parts[1][:-len('.action')], q)
			if text is not None:
				return self.send(200, 'text/html; charset=utf-8', text.encode('utf-8'))
		self.send(404, 'text/plain; charset=utf-8', b'not found')


if __name__ == '__main__':
	port = int(sys.argv[1]) if len(sys.argv) > 1 else int(os.environ.get('XHRD_PORT', 8765))
	server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
	print('stand-in platform server on http://127.0.0.1:%d/' % port, flush=True)
	server.serve_forever()
